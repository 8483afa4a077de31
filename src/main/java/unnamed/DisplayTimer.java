package unnamed;

/** Shows the prepared slot, then ends the item after its display time. */
public final class DisplayTimer implements Runnable {
    public final TabloRenderer renderer;
    public final RenderSlot slot;
    public final long displayMs;
    public final DoneCallback onDone;

    public DisplayTimer(TabloRenderer renderer, RenderSlot slot, long displayMs, DoneCallback onDone) {
        this.renderer = renderer;
        this.slot = slot;
        this.displayMs = displayMs;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        renderer.showNext(slot);
        slot.root.postDelayed(new FallbackTask(onDone, (byte) 0), displayMs);
    }
}

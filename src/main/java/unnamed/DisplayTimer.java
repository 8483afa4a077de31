package unnamed;

import android.os.SystemClock;

import kg.tablo.player.TabloApp;

/**
 * Shows the prepared slot, then ends the item after its display time. Until then it counts as
 * activity for the watchdog every second, as the wall's playback loop does.
 */
public final class DisplayTimer implements Runnable {
    public final TabloRenderer renderer;
    public final RenderSlot slot;
    public final long displayMs;
    public final DoneCallback onDone;
    /**
     * -1 means not shown yet; the first run shows the slot and fixes the deadline.
     */
    private long end = -1;

    public DisplayTimer(TabloRenderer renderer, RenderSlot slot, long displayMs, DoneCallback onDone) {
        this.renderer = renderer;
        this.slot = slot;
        this.displayMs = displayMs;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        if (end < 0) {
            renderer.showNext(slot);
            end = now + displayMs;
        }
        if (now >= end) {
            // Not posted again, so done is called once.
            onDone.done();
            return;
        }
        TabloApp.instance.touchActivityTime();
        // At most 1 s apart: 2 500 ms runs at 0, 1 000, 2 000 and 2 500 ms.
        slot.root.postDelayed(this, Math.min(1000L, end - now));
    }
}

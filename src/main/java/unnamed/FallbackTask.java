/*
 * Runnable that calls its done callback when run, for example when posted to a view; the mode does
 * not change this.
 */
package unnamed;

/** Mode 0: ends the item. */
public final class FallbackTask implements Runnable {
    public final DoneCallback onDone;
    public final byte mode;

    public FallbackTask(DoneCallback onDone, byte mode) {
        this.onDone = onDone;
        this.mode = mode;
    }

    @Override
    public void run() {
        onDone.done();
    }
}

/*
 * Wraps an ad item's done callback: when the item ends it posts an impression with the whole
 * seconds since startedAt on a new thread, then calls the wrapped callback at once without waiting
 * for the post.
 */
package unnamed;

import android.util.Log;

import kg.tablo.player.net.ImpressionRequest;

/** Ends an ad: reports an impression for the seconds it was on screen, then ends the item. */
public final class AdDoneCallback implements DoneCallback {
    public final String campaignId;
    public final DoneCallback onDone;
    public final TabloRenderer renderer;
    public final long startedAt;

    public AdDoneCallback(String campaignId, DoneCallback onDone, TabloRenderer renderer, long startedAt) {
        this.campaignId = campaignId;
        this.onDone = onDone;
        this.renderer = renderer;
        this.startedAt = startedAt;
    }

    @Override
    public void done() {
        // With no campaign id, nothing is reported.
        if (campaignId != null) {
            // Integer division truncates: 14 999 ms on screen reports 14.
            int viewed = (int) ((System.currentTimeMillis() - startedAt) / 1000);
            ImpressionRequest request = new ImpressionRequest(campaignId, viewed);
            // postImpression blocks on the network, so it runs off the caller's thread; a failure
            // is only logged.
            new Thread(() -> {
                try {
                    renderer.config.postImpression(request);
                } catch (Exception e) {
                    Log.w("TabloRenderer", "impression: " + e.getMessage());
                }
            }).start();
        }
        onDone.done();
    }
}

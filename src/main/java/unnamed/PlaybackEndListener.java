package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import kg.tablo.player.TabloApp;
import kg.tablo.player.net.ManifestItem;

/**
 * Shows the video's slot once it is ready and ends the item when it ends or fails; used once. While
 * the video plays it counts as activity for the watchdog every second.
 */
public final class PlaybackEndListener implements Player.Listener, Runnable {
    public final TabloRenderer renderer;
    public final RenderSlot slot;
    public final DoneCallback onDone;
    public final ManifestItem item;
    public boolean shown;

    public PlaybackEndListener(TabloRenderer renderer, RenderSlot slot, DoneCallback onDone, ManifestItem item) {
        this.renderer = renderer;
        this.slot = slot;
        this.onDone = onDone;
        this.item = item;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // READY comes again after every rebuffer; `shown` lets only the first one show the slot.
        if (state == Player.STATE_READY && !shown) {
            shown = true;
            renderer.showNext(slot);
        } else if (state == Player.STATE_ENDED) {
            // Removed before done() so a later state change on this slot's player cannot end the
            // item a second time.
            slot.player.removeListener(this);
            onDone.done();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) run();
    }

    @Override
    public void run() {
        // Cleared first so repeated isPlaying=true calls keep a single one-second loop, not
        // several.
        slot.root.removeCallbacks(this);
        // The loop stops once playback pauses or ends; the next isPlaying=true starts it again.
        if (!slot.player.isPlaying()) return;
        TabloApp.instance.touchActivityTime();
        slot.root.postDelayed(this, 1000L);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Detached before the fallback so the failed item reports only once.
        slot.player.removeListener(this);
        renderer.scheduleFallback("video error " + item.id + ": " + error.getMessage(), onDone);
    }
}

/*
 * Keeps the video frame at the video's display aspect ratio, taking non-square pixels into
 * account.
 */
package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.ui.AspectRatioFrameLayout;

/** Keeps the video frame at the video's aspect ratio. */
public final class VideoSizeListener implements Player.Listener {
    public final AspectRatioFrameLayout frame;

    public VideoSizeListener(AspectRatioFrameLayout frame) {
        this.frame = frame;
    }

    @Override
    public void onVideoSizeChanged(VideoSize size) {
        // For example, 1440 by 1080 with a pixel ratio of 1 gives 1.333. A height of 0 gives 1, so
        // the frame never gets an infinite or NaN ratio.
        frame.setAspectRatio(size.height == 0 ? 1f : (float) size.width * size.pixelWidthHeightRatio / size.height);
    }
}

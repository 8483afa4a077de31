package unnamed;

import android.view.TextureView;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;

/** One of the renderer's two layers: an image, a video frame and a web view over one player. */
public final class RenderSlot {
    /**
     * The root also serves as the slot's main-thread handler for posted and delayed tasks.
     */
    public final FrameLayout root;
    public final ImageView image;
    public final AspectRatioFrameLayout videoFrame;
    public final TextureView texture;
    public final WebView web;
    /**
     * The player belongs to the slot; listeners are added to it and remove themselves from it.
     */
    public final ExoPlayer player;

    public RenderSlot(FrameLayout root, ImageView image, AspectRatioFrameLayout videoFrame, TextureView texture,
                      WebView web, ExoPlayer player) {
        this.root = root;
        this.image = image;
        this.videoFrame = videoFrame;
        this.texture = texture;
        this.web = web;
        this.player = player;
    }
}

/*
 * Plays the wall's media on one full-size TextureView driven by ExoPlayer, with an ImageView
 * stacked above it. show prepares a video while it is paused. playVideoAt and showImageAt then run
 * at a given elapsedRealtime instant through one main-thread handler. current reports the video's
 * position, or how long the image has been shown, for drift checks.
 */
package unnamed

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kg.tablo.player.PlayerActivity
import java.io.File

/** The wall's media layer: a video or an image, started at an agreed SystemClock.elapsedRealtime() instant. */
class VideoLayer(activity: PlayerActivity, private val layout: FrameLayout) {
    class Playback(val positionMs: Long)

    private val handler = Handler(Looper.getMainLooper())
    private val player = ExoPlayer.Builder(activity).build()
    private val texture = TextureView(activity)
    private val image = ImageView(activity)
    private var pending: Runnable? = null
    /**
     * A value of -1 means no image is showing, so current reads the player position instead.
     */
    private var imageShownAt = -1L

    /**
     * The image is added after the texture, so it is drawn on top. Both use -1 (MATCH_PARENT) to
     * fill the layout, and both start hidden.
     */
    init {
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        layout.addView(texture, FrameLayout.LayoutParams(-1, -1))
        layout.addView(image, FrameLayout.LayoutParams(-1, -1))
        texture.visibility = View.GONE
        image.visibility = View.GONE
        player.setVideoTextureView(texture)
    }

    /** Loads the video, paused at its start, ready for playVideoAt. */
    fun show(file: File) {
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
        // Preparing while paused lets the decoder get ready ahead of time, so the play call at the
        // agreed instant can start without a load delay.
        player.playWhenReady = false
        player.prepare()
        texture.visibility = View.VISIBLE
    }

    /**
     * Hides any image and sets the volume to 0 or 1 when muted changes. onStarted runs on the main
     * thread once play has been called.
     */
    fun playVideoAt(atMs: Long, muted: Boolean, onStarted: () -> Unit) = at(atMs) {
        player.volume = if (muted) 0f else 1f
        player.play()
        image.visibility = View.GONE
        imageShownAt = -1L
        onStarted()
    }

    fun showImageAt(atMs: Long, file: File, onShown: () -> Unit) = at(atMs) {
        // Stopping the player frees it while the image is on screen. The image's shown time then
        // drives current.
        player.stop()
        texture.visibility = View.GONE
        image.setImageURI(Uri.fromFile(file))
        image.visibility = View.VISIBLE
        imageShownAt = SystemClock.elapsedRealtime()
        onShown()
    }

    /** The video's position, or for an image the time since it was shown. */
    fun current(): Playback =
        Playback(if (imageShownAt >= 0) SystemClock.elapsedRealtime() - imageShownAt else player.currentPosition)

    fun release() {
        pending?.let { handler.removeCallbacks(it) }
        player.release()
        layout.removeView(texture)
        layout.removeView(image)
    }

    /**
     * Only one timed action can be pending; a new call cancels the previous one. For example, atMs
     * 250 ms ahead posts with a delay of 250, and a time already past posts with a delay of 0 and
     * runs at once.
     */
    private fun at(atMs: Long, action: () -> Unit) {
        pending?.let { handler.removeCallbacks(it) }
        val task = Runnable { action() }
        pending = task
        handler.postDelayed(task, maxOf(0L, atMs - SystemClock.elapsedRealtime()))
    }
}

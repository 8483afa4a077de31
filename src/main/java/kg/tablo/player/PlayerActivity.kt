/*
 * Shows the active playlist on a black full-screen root, one item at a time through the renderer,
 * and hands the screen to a wall controller whenever the manifest carries a wall block. Manifest
 * updates, playback events and commands arrive on three lifecycle-bound coroutines. Each step of
 * the playlist loop takes a new generation number, and every delayed retry or done callback
 * compares it first, so a stale callback cannot start a second loop. onDestroy bumps the
 * generation, stops the wall and releases each slot's player.
 */
package kg.tablo.player

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kg.tablo.player.net.Manifest
import kg.tablo.player.service.PlayerService
import kotlinx.coroutines.launch
import unnamed.BaseActivity
import unnamed.CommandEvent
import unnamed.DoneCallback
import unnamed.InteractiveOverlayView
import unnamed.Logger
import unnamed.RenderLog
import unnamed.RenderSlot
import unnamed.TabloRenderer
import unnamed.WallController
import unnamed.WallOverlay
import unnamed.activeItems

/**
 * The player screen: plays the active playlist item after item through TabloRenderer, or hands
 * the screen to WallController while the manifest has a wall block.
 */
class PlayerActivity : BaseActivity() {
    lateinit var root: FrameLayout
    lateinit var renderer: TabloRenderer
    private lateinit var wallLayer: FrameLayout
    /**
     * Non-null while a wall block is active; playNext and onEvent do nothing while it is set.
     */
    var wall: WallController? = null
    var manifest: Manifest? = null
    /**
     * Grows by one per item played and is taken modulo the current item count, so it keeps
     * counting across manifest changes.
     */
    private var index = 0
    /**
     * Bumped by each playlist step, by each switch to the wall and on destroy; a callback holding
     * an older value does nothing.
     */
    private var generation = 0
    private var paused = false
    private lateinit var overlay: WallOverlay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display on and hides the status bar while this screen is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_FULLSCREEN)
        root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        setContentView(root)
        val app = TabloApp.instance
        renderer = TabloRenderer(this, root, app.sync.syncManager, app.api, RenderLog())
        wallLayer = FrameLayout(this)
        root.addView(wallLayer, FrameLayout.LayoutParams(-1, -1))
        overlay = WallOverlay(this, root)

        val service = Intent(this, PlayerService::class.java)
        // From API 26 a background start must use startForegroundService, after which the service
        // has to call startForeground.
        if (Build.VERSION.SDK_INT >= 26) startForegroundService(service) else startService(service)

        // onlineState holds "paused": pause sets it, resume clears it.
        paused = app.onlineState.value == true
        // lifecycleScope runs these collectors on the main thread and cancels them on destroy, so
        // the handlers touch views directly.
        lifecycleScope.launch { app.sync.manifestRepository.collect { onManifest(it) } }
        lifecycleScope.launch { app.eventBufferSink.collect { onEvent(it as String) } }
        lifecycleScope.launch { app.logBufferSink.collect { onCommand(it as CommandEvent) } }
    }

    private fun onManifest(next: Manifest?) {
        manifest = next
        val block = next?.wall
        val current = wall
        if (block != null) {
            // With a wall already running, the new manifest is only handed to it and the playlist
            // stays stopped.
            if (current != null) {
                current.manifest = next
                return
            }
            // The generation bump drops any pending playlist step before the wall takes over the
            // screen.
            generation++
            renderer.hideCurrent()
            val app = TabloApp.instance
            val controller = WallController(this, app.api, app.sync.syncManager, wallLayer, Logger())
            wall = controller
            controller.start(block, next, app.prefs.prefs.getString("device_id", null) ?: "")
            return
        }
        // Without a wall block, any running wall is stopped and the playlist loop restarts with a
        // fresh step.
        current?.stop()
        wall = null
        playNext()
    }

    /**
     * One step of the playlist loop. Every pass counts as activity for the watchdog; while paused or
     * with nothing to play it looks again in 2 s. A done call from an older step is ignored.
     */
    fun playNext() {
        // The loop stops while a wall runs or after destroy; onManifest restarts it once the wall
        // block is gone.
        if (wall != null || isDestroyed) return
        TabloApp.instance.touchActivityTime()
        val gen = ++generation
        val current = manifest
        val items = current?.activeItems.orEmpty()
        // While paused or with no active items, no item is rendered and the step polls again 2 s
        // later.
        if (paused || items.isEmpty()) {
            root.postDelayed({ if (gen == generation) playNext() }, 2000)
            return
        }
        // With index 5 and 3 items this plays items[2] and leaves index at 6.
        val item = items[index++ % items.size]
        // Posted: an unknown type calls done at once.
        renderer.renderItem(item, current!!, DoneCallback { root.post { if (gen == generation) playNext() } })
    }

    private fun onEvent(event: String) {
        if (wall != null) return
        // A skip starts the next step at once; the skipped item's done callback then carries an
        // old generation and is ignored.
        when (event) {
            "pause" -> {
                paused = true
                // After hiding, playNext takes the paused branch, and its generation bump voids
                // the hidden item's done callback.
                renderer.hideCurrent()
                playNext()
            }
            "resume" -> {
                paused = false
                // Resuming starts a step at once instead of waiting for the 2 s poll.
                playNext()
            }
            "skip" -> playNext()
        }
    }

    private fun onCommand(event: CommandEvent) {
        val controller = wall
        // identify shows the device id, or "?" when none is stored; a running wall shows its own
        // cell ids instead.
        if (event.command == "identify") {
            if (controller != null) return controller.showCellId(event.seconds)
            val label = TextView(this)
            label.text = TabloApp.instance.prefs.prefs.getString("device_id", null) ?: "?"
            label.textSize = 96f
            label.setTextColor(Color.WHITE)
            label.gravity = Gravity.CENTER
            label.setBackgroundColor(0xCC000000.toInt())
            showOverlay(label, event.seconds)
        } else {
            // Any other command shows the interactive overlay, which clears itself through the
            // callback passed to it.
            if (controller != null) return controller.showInteractiveOverlay(event.seconds)
            showOverlay(InteractiveOverlayView(this) { overlay.clear() }, event.seconds)
        }
    }

    private fun showOverlay(view: View, seconds: Int) {
        // Only one overlay is kept: the previous one is cleared before the new view is added.
        overlay.clear()
        overlay.current = view
        root.addView(view, FrameLayout.LayoutParams(-1, -1))
        // The delay is in milliseconds, so seconds = 10 removes the view after 10 000 ms.
        view.postDelayed({ overlay.remove(view) }, seconds * 1000L)
    }

    override fun onDestroy() {
        // The bump makes any already posted playlist step or done callback do nothing after
        // destroy.
        generation++
        wall?.stop()
        wall = null
        for (slot in renderer.slots) (slot as RenderSlot).player.release()
        super.onDestroy()
    }
}

// The start: runs the app on Robolectric as a device against a server (the stand-in in stubs/standin).
// It delivers BOOT_COMPLETED, launches each activity and service the app asks for (and the alarms it
// sets once due), types the server URL and pairing code into the pair screen and presses the button
// as a user would, runs for the given time, and prints what the screen shows whenever it changes.
// Run: mvn -B -q test -Pdevice -Ddevice.server=http://127.0.0.1:8080 -Ddevice.code=CODE -Ddevice.seconds=120
package kg.tablo.player

import android.app.Activity
import android.app.AlarmManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import unnamed.InteractiveOverlayView
import java.time.Duration

/**
 * Native graphics mode draws views and bitmaps with real rendering code instead of Robolectric's
 * legacy shadows, which colour() relies on when it reads pixels.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceRun {
    /**
     * Controllers in launch order; the last one not finishing counts as the top screen, and
     * teardown walks the list in reverse.
     */
    private val activities = mutableListOf<ActivityController<out Activity>>()
    /**
     * One service instance per class name, so a repeated start request only calls onStartCommand
     * again on the existing instance.
     */
    private val services = mutableMapOf<String, Service>()
    /**
     * Set the first time the pair screen is on top, so the fields are filled and the button
     * pressed at most once per run, even if that screen returns.
     */
    private var typed = false
    /**
     * How many ShadowLog entries have already been printed; printLogs continues from here.
     */
    private var logsShown = 0

    @Test
    fun run() {
        // Each setting falls back to its default when the -D property is absent; a non-numeric
        // device.seconds fails in toLong before anything starts.
        val server = System.getProperty("device.server", "http://127.0.0.1:8080")
        val code = System.getProperty("device.code", "")
        val seconds = System.getProperty("device.seconds", "120").toLong()
        val app = RuntimeEnvironment.getApplication()
        println("device: BOOT_COMPLETED")
        // setPackage limits the broadcast to the app's own receivers.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        // The deadline is wall-clock time, while the main looper runs on Robolectric's virtual
        // clock; each pass advances both by 100 ms.
        val end = System.currentTimeMillis() + seconds * 1000
        var shown = ""
        while (System.currentTimeMillis() < end) {
            // idleFor moves the paused main looper's clock forward 100 ms and runs every task due
            // by then, including postDelayed work such as the player's 2 s retries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Real sleep gives background threads, such as network calls, wall time to finish
            // between passes.
            Thread.sleep(100)
            printLogs()
            fireDueAlarms(app)
            startRequested(app)
            // Destroyed activities are dropped first, so the top search below never picks one.
            activities.removeAll { it.get().isDestroyed }
            // With no live activity yet, for example right after boot, the pass ends here and the
            // next pass looks again.
            val top = activities.lastOrNull { !it.get().isFinishing }?.get() ?: continue
            // Fills the fields through the view binding and clicks the button, as a user would.
            if (top is PairActivity && !typed) {
                typed = true
                top.binding.urlInput.setText(server)
                top.binding.codeInput.setText(code)
                println("device: typed $server and code $code, pressing '${top.binding.submitButton.text}'")
                top.binding.submitButton.performClick()
            }
            // The description is the top activity's simple class name plus its visible views; a
            // player showing only a texture view gives "PlayerActivity: video".
            val screen = top.javaClass.simpleName + ": " + describe(top.window.decorView).joinToString(", ")
            // Printed only on change, stamped with virtual elapsed seconds, so an unchanged screen
            // adds no output.
            if (screen != shown) {
                shown = screen
                println("screen @${SystemClock.elapsedRealtime() / 1000}s  $screen")
            }
        }
        // Teardown runs newest first; runCatching keeps one activity's failure from stopping the
        // rest.
        activities.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * Drains the start requests Robolectric recorded: services first, then activities requested by
     * the application, by each tracked activity and by each service.
     */
    private fun startRequested(app: android.app.Application) {
        val shadow = shadowOf(app)
        while (true) {
            // nextStartedService removes one intent per call, so the loop ends once the queue is
            // empty.
            val intent = shadow.nextStartedService ?: break
            val name = intent.component!!.className
            // getOrPut creates and calls onCreate on the service only on its first request.
            val service = services.getOrPut(name) {
                println("device: starting service $name")
                Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get()
            }
            service.onStartCommand(intent, 0, services.size)
        }
        // The source list is built once, so an activity launched inside this loop is not polled
        // for its own requests until the next pass.
        for (source in listOf(shadow) + activities.map { shadowOf(it.get()) } + services.values.map { shadowOf(it) }) {
            while (true) {
                val intent = source.nextStartedActivity ?: break
                // CLEAR_TASK finishes every tracked activity before the new one is built.
                if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) activities.forEach { it.get().finish() }
                if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
                    // CLEAR_TOP finishes the first activity of the same class and every later one:
                    // with [Pair, Player, X] and a CLEAR_TOP start of Player, Player and X finish
                    // and a fresh Player is built.
                    val same = activities.indexOfFirst { it.get().javaClass.name == intent.component!!.className }
                    if (same >= 0) activities.drop(same).forEach { it.get().finish() }
                }
                // Finished activities are driven through pause, stop and destroy here, so the
                // removeAll that follows in run() drops them in the same pass.
                activities.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
                println("device: starting activity ${intent.component!!.shortClassName}")
                // setup() takes the new activity through create, start, resume and visible, so its
                // views exist when the screen is described.
                activities += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
            }
        }
    }

    /**
     * Fires at most one alarm per pass, the earliest scheduled, once its trigger time is not later
     * than the virtual elapsedRealtime.
     */
    private fun fireDueAlarms(app: android.app.Application) {
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val next = alarms.peekNextScheduledAlarm() ?: return
        if (next.triggerAtTime > SystemClock.elapsedRealtime()) return
        // Firing sends the alarm's pending intent; an activity or service it starts is picked up
        // by startRequested later in the same pass.
        alarms.fireAlarm(next)
        println("device: alarm fired (relaunch)")
    }

    private fun printLogs() {
        val logs = ShadowLog.getLogs()
        // Only entries added since the last call are walked, and only tags starting with "Tablo"
        // are printed.
        while (logsShown < logs.size) {
            val item = logs[logsShown++]
            if (item.tag.startsWith("Tablo")) println("log ${item.tag}: ${item.msg}")
        }
    }

    /** The visible views, in drawing order, as words. */
    private fun describe(view: View): List<String> {
        // A hidden view hides its whole subtree. Branch order matters below: EditText and Button
        // are TextViews, so they are matched before the generic TextView case.
        if (view.visibility != View.VISIBLE) return emptyList()
        return when (view) {
            is EditText -> listOf("field '${view.text}'")
            is Button -> listOf("button '${view.text}'" + if (view.isEnabled) "" else " (disabled)")
            is TextView -> if (view.text.isEmpty()) emptyList() else listOf("text '${view.text}'")
            is ImageView -> listOfNotNull((view.drawable as? BitmapDrawable)?.bitmap?.let { "image ${colour(it)}" })
            is TextureView -> listOf("video")
            is WebView -> listOf("web '" + (Regex("<title>(.*?)</title>").find(shadowOf(view).lastLoadDataWithBaseURL?.data ?: "")?.groupValues?.get(1) ?: "") + "'")
            is InteractiveOverlayView -> listOf("test pattern")
            is ViewGroup -> (0 until view.childCount).flatMap { describe(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    /**
     * Reads the centre pixel and masks off alpha, giving six hex digits; opaque red 0xFFFF0000
     * becomes "#ff0000".
     */
    private fun colour(bitmap: Bitmap) = "#%06x".format(bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) and 0xffffff)
}

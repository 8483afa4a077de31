/*
 * Collects helpers around the wall controller: a logger that writes to logcat and uploads each
 * entry, the clock-offset holder filled from pongs, a one-view overlay holder and a test pattern
 * view closed by a tap. It also provides NSD discovery of a wall's leader and a registration
 * listener that only logs. ServiceDiscovery holds at most one discovery listener and the leader's
 * registration listener. Each field is cleared before its stop call, so a repeated call does
 * nothing.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import kg.tablo.player.PlayerActivity
import kg.tablo.player.TabloApp
import kg.tablo.player.net.LogEntry
import java.util.concurrent.Executors

/** Wall events: to logcat, and each one to the server as a LogEntry. */
class Logger {
    fun log(level: String, event: String, message: String) {
        // Any level other than error or warn is logged at info.
        val priority = when (level) { "error" -> Log.ERROR; "warn" -> Log.WARN; else -> Log.INFO }
        Log.println(priority, "TabloWall", "$event: $message")
        // The upload is skipped when the app instance or its api is null; logcat still gets the
        // line.
        val api = TabloApp.instance?.api ?: return
        // Uploads go through one shared thread, so they leave in call order without blocking the
        // caller. A failed post is only logged.
        sender.execute {
            runCatching { api.postLogs(LogEntry(level, event, message)) }
                .onFailure { Log.w("TabloWall", "log upload: ${it.message}") }
        }
    }

    companion object {
        /**
         * One executor serves every Logger instance and lasts as long as the process.
         */
        private val sender = Executors.newSingleThreadExecutor()
    }
}

/** The best ping round trip of the current round (ns) and the leader's clock minus ours (ns). */
class LatencyTracker {
    /**
     * minRtt starts at Long.MAX_VALUE, so the first complete pong always sets the offset. Both
     * fields are volatile because socket threads write them while coroutines read them.
     */
    @Volatile var minRtt = Long.MAX_VALUE
    /**
     * The offset stays null until the first pong. Until then onPlay schedules for now and onTick
     * is skipped.
     */
    @Volatile var offsetNs: Long? = null
}

/** The wall's overlay slot: at most one overlay view in the container. */
class WallOverlay(val activity: PlayerActivity, val container: FrameLayout) {
    var current: View? = null

    /**
     * With no overlay held, clear changes nothing.
     */
    fun clear() {
        current?.let { container.removeView(it) }
        current = null
    }

    /** Removes exactly that view; a newer overlay stays. */
    fun remove(view: View) {
        container.removeView(view)
        if (current === view) current = null
    }
}

/** The test pattern: colour bars under a grid; a tap ends it. */
class InteractiveOverlayView(context: Context, private val onDone: () -> Unit) : View(context) {
    private val paint = Paint()
    /**
     * Eight bars, in this order from left to right.
     */
    private val colors = intArrayOf(Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE, Color.BLACK)

    init {
        setOnClickListener { onDone() }
    }

    override fun onDraw(canvas: Canvas) {
        // The width is split evenly, so at 1920 px each bar is 240 px wide.
        val barWidth = width / colors.size.toFloat()
        colors.forEachIndexed { i, color ->
            paint.color = color
            canvas.drawRect(i * barWidth, 0f, (i + 1) * barWidth, height.toFloat(), paint)
        }
        paint.color = Color.GRAY
        // Nine lines are drawn in each direction at every tenth of the size; at 1920 px wide the
        // vertical lines fall at 192, 384 and so on.
        for (i in 1 until 10) {
            canvas.drawLine(width * i / 10f, 0f, width * i / 10f, height.toFloat(), paint)
            canvas.drawLine(0f, height * i / 10f, width.toFloat(), height * i / 10f, paint)
        }
    }
}

/** Finds a wall's leader over NSD and holds the leader's registration. */
class ServiceDiscovery(private val activity: Activity) {
    /**
     * The manager is fetched from the activity on every access rather than stored.
     */
    val nsdManager: NsdManager get() = activity.getSystemService(Context.NSD_SERVICE) as NsdManager
    var registrationListener: NsdManager.RegistrationListener? = null
    private var discoveryListener: NsdManager.DiscoveryListener? = null

    fun discover(wallId: String, onFound: (host: String, port: Int) -> Unit) {
        // Any earlier search is stopped first, so only one discovery listener is active and held.
        stopDiscovery()
        val listener = object : NsdManager.DiscoveryListener {
            override fun onServiceFound(info: NsdServiceInfo) {
                // The name test uses only the first 12 characters of the wall id. When a wall_id
                // attribute is present it must match the full id, and a service without one is
                // accepted on its name alone.
                if (!info.serviceName.startsWith("tablo-wall-" + wallId.take(12))) return
                nsdManager.resolveService(info, object : NsdManager.ResolveListener {
                    override fun onServiceResolved(resolved: NsdServiceInfo) {
                        val id = resolved.attributes["wall_id"]?.let { String(it) }
                        // A resolved service with no host address is skipped.
                        val host = resolved.host?.hostAddress ?: return
                        // onFound may run more than once if several matching services are found.
                        if (id == null || id == wallId) onFound(host, resolved.port)
                    }

                    // A failed resolve is ignored and not retried.
                    override fun onResolveFailed(info: NsdServiceInfo, errorCode: Int) {}
                })
            }

            override fun onDiscoveryStarted(serviceType: String) {}
            override fun onDiscoveryStopped(serviceType: String) {}
            override fun onServiceLost(info: NsdServiceInfo) {}
            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {}
            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {}
        }
        discoveryListener = listener
        // A start that throws here is logged. Failures reported through onStartDiscoveryFailed are
        // ignored.
        runCatching { nsdManager.discoverServices("_tablo-wall._tcp.", NsdManager.PROTOCOL_DNS_SD, listener) }
            .onFailure { Log.w("TabloWallDiscovery", "discover: ${it.message}") }
    }

    fun stopDiscovery() {
        val listener = discoveryListener ?: return
        // The field is cleared before the stop call, so a second stopDiscovery or a failed stop
        // does not reuse the listener.
        discoveryListener = null
        runCatching { nsdManager.stopServiceDiscovery(listener) }
    }

    fun unregister() {
        // registrationListener is set by the code that registers the leader; unregisterService
        // needs that same listener instance.
        val listener = registrationListener ?: return
        registrationListener = null
        runCatching { nsdManager.unregisterService(listener) }
    }
}

/** Logs the leader's NSD registration. */
class WallRegistrationListener : NsdManager.RegistrationListener {
    /**
     * Each callback only logs; neither success nor failure changes any state.
     */
    override fun onServiceRegistered(info: NsdServiceInfo) {
        Log.i("TabloWallDiscovery", "registered ${info.serviceName}")
    }

    override fun onRegistrationFailed(info: NsdServiceInfo, errorCode: Int) {
        Log.w("TabloWallDiscovery", "registration failed: $errorCode")
    }

    override fun onServiceUnregistered(info: NsdServiceInfo) {
        Log.i("TabloWallDiscovery", "unregistered ${info.serviceName}")
    }

    override fun onUnregistrationFailed(info: NsdServiceInfo, errorCode: Int) {
        Log.w("TabloWallDiscovery", "unregistration failed: $errorCode")
    }
}

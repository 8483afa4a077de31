/*
 * Holds the background jobs of the player service and app, each written as a suspend lambda that
 * runs in a coroutine scope. They acknowledge a command, run one periodic pass, run the periodic
 * loop, upload a screenshot, install an app update and clear the cache. The update path downloads
 * the APK, writes it into a PackageInstaller session and commits it with a broadcast handled by
 * InstallStatusReceiver. The cache clear uses the sync object's storage and state and resets that
 * state in a finally block. capabilities builds the pairing request from facts about the device.
 */
package unnamed

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import kg.tablo.player.PairActivity
import kg.tablo.player.TabloApp
import kg.tablo.player.net.PairRequest
import kg.tablo.player.service.PlayerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.coroutines.Continuation

/**
 * PeriodicTasks keeps one instance and passes it to every periodicTasks call it makes, so the
 * count carries over between passes instead of starting again at zero.
 */
class AttemptCounter {
    @JvmField var count = 0
}

enum class CacheKind { IDLE, CLEARING }

/** A command for the screen: identify or test_pattern for the given seconds. */
data class CommandEvent(val command: String, val seconds: Int)

/** Acknowledges a command once it has run; a failure is only logged. */
class CommandFlow(private val app: TabloApp, private val id: String?, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A command with no id has nothing to acknowledge, so no request is made.
        val commandId = id ?: return
        runCatching { app.api.ackCommand(commandId) }
            .onFailure { Log.w("TabloService", "ack $commandId: ${it.message}") }
    }
}

/** One pass of the service's periodic work. */
class PeriodicTasks(
    private val attempts: AttemptCounter,
    private val app: TabloApp,
    private val service: PlayerService,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = periodicTasks(app, service, attempts)
}

/** Mode 1: the service's periodic loop. */
class StartupCoroutine(private val owner: Any, completion: Continuation<*>?, private val mode: Byte) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = (owner as PlayerService).runPeriodicLoop()
}

/** Mode 1: capture the current screen and upload it; mode 2: the app update. */
class ScreenshotCoroutine(private val owner: Any, completion: Continuation<*>?, private val mode: Byte) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Mode 2 casts owner to the service and every other mode casts it to the app, so a
        // mismatched owner makes the cast throw.
        if (mode.toInt() == 2) {
            updateApp(owner as PlayerService)
            return
        }
        val app = owner as TabloApp
        // Without a current activity there is no window to draw, so nothing is captured or
        // uploaded.
        val activity = app.activityRef?.get() as? Activity ?: return
        // Views must be drawn on the main thread, so drawing and JPEG encoding happen there and
        // only the bytes come back.
        val jpeg = withContext(Dispatchers.Main) {
            val view = activity.window.decorView
            // Each side is at least 1 pixel, because createBitmap rejects a zero size, which a
            // window that is not yet laid out would report.
            val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()
        }
        runCatching { app.api.uploadScreenshot(jpeg) }
            .onFailure { Log.w("TabloService", "screenshot: ${it.message}") }
    }
}

/** Empties the media cache and the stored manifest hash, then syncs again. */
class ClearCacheCoroutine(private val app: TabloApp, completion: Continuation<*>?, private val mode: Byte) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val sync = app.sync
        try {
            // If listFiles returns null, for example because the directory is missing, nothing is
            // deleted. Unlike retainOnly, this also removes ".part" files.
            sync.syncManager.storageDir.listFiles()?.forEach { it.delete() }
            // commit writes synchronously, so the hash is already removed from storage when
            // runSync starts.
            app.prefs.prefs.edit().remove("manifest_hash").commit()
            sync.runSync()
        } finally {
            // The reset also runs when deleting or syncing throws, so a failure does not leave the
            // state at CLEARING.
            sync.state.value = CacheKind.IDLE
        }
    }
}

/** Asks the server for a newer APK and hands it to the package installer. */
suspend fun updateApp(service: PlayerService) {
    val app = AppAccessor.get()
    val apk = File(service.cacheDir, "update.apk")
    // downloadUpdate is given the installed version code and the target file. A false result stops
    // here and nothing is installed.
    val fetched = withContext(Dispatchers.IO) { app.api.downloadUpdate(app.api.versionCode(), apk) }
    if (!fetched) return
    Log.i("TabloService", "update downloaded: ${apk.length()} bytes")
    val installer = service.packageManager.packageInstaller
    val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
    val sessionId = installer.createSession(params)
    // use closes the session after commit; by then the written APK has been handed to the
    // installer.
    installer.openSession(sessionId).use { session ->
        session.openWrite("update.apk", 0, apk.length()).use { out ->
            apk.inputStream().use { it.copyTo(out) }
            // fsync forces the written bytes to storage before the stream closes, so the installer
            // reads a complete APK.
            session.fsync(out)
        }
        val action = service.packageName + ".INSTALL_STATUS"
        // Each update registers its own receiver. It is not exported and listens only for this
        // package's action string.
        ContextCompat.registerReceiver(service.applicationContext, InstallStatusReceiver(), IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED)
        // FLAG_MUTABLE lets the installer add its status extras to the broadcast.
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with request code
        // 7.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        val status = PendingIntent.getBroadcast(service, 7, Intent(action).setPackage(service.packageName), flags)
        session.commit(status.intentSender)
    }
}

/** Shows the system's install confirmation when the installer asks the user. */
class InstallStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing status reads as STATUS_FAILURE, which counts as final, so the receiver is
        // unregistered.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        Log.i("TabloService", "install status $status")
        if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The session's final status: each update registers its own receiver, so this one goes.
            context.unregisterReceiver(this)
            return
        }
        // NEW_TASK is needed because a receiver's context is not an activity. The receiver stays
        // registered until the final status arrives.
        @Suppress("DEPRECATION")
        val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: return
        context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** The pairing request: the code with this device's id, screen size and OS version. */
fun capabilities(activity: PairActivity, code: String): PairRequest {
    val metrics = activity.resources.displayMetrics
    // ANDROID_ID can be null, in which case Build.MODEL is sent as the hardware id.
    val hardwareId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: Build.MODEL
    return PairRequest(code, hardwareId, metrics.widthPixels, metrics.heightPixels, "Android " + Build.VERSION.RELEASE)
}

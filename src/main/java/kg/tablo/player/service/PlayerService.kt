/*
 * Runs the player as a foreground service that keeps a server connection open and carries out
 * remote commands. onCreate posts an ongoing notification and enters the foreground, then builds a
 * ConnectionManager. It calls connect only if the manager's running flag flips from false to true,
 * and launches StartupCoroutine in the lifecycle scope. handleCommand routes each named command to
 * an activity start, a background coroutine or an app-wide flow, then launches CommandFlow with
 * the command id. runPeriodicLoop runs PeriodicTasks about once a minute with a shared
 * AttemptCounter until its job is cancelled. onDestroy cancels the startup job and closes the
 * connection's session.
 */
package kg.tablo.player.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import kg.tablo.player.MainActivity
import kg.tablo.player.PlayerActivity
import kg.tablo.player.R
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import unnamed.AppAccessor
import kotlinx.coroutines.Dispatchers
import unnamed.AttemptCounter
import unnamed.BuilderExt
import unnamed.BuilderExtras
import unnamed.BuilderExtras2
import unnamed.BuilderSetters
import unnamed.CacheKind
import unnamed.ClearCacheCoroutine
import unnamed.CommandEvent
import unnamed.CommandFlow
import unnamed.ConnectionManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import unnamed.ForegroundCompat
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Job
import androidx.lifecycle.lifecycleScope
import unnamed.NotificationBuilderApi26
import unnamed.NotificationBuilderExt29
import unnamed.OrderedSet
import unnamed.PeriodicTasks
import unnamed.ScreenshotCoroutine
import androidx.lifecycle.LifecycleService
import unnamed.StartupCoroutine
import unnamed.StatusCallback
import unnamed.UnreachableUtil

/**
 * Being a LifecycleService, every coroutine launched in lifecycleScope here is cancelled when the
 * service is destroyed.
 */
class PlayerService : LifecycleService() {

    /**
     * Holds the startup coroutine from onCreate so onDestroy can cancel it explicitly; it is null
     * before onCreate runs.
     */
    var job: Job? = null
    /**
     * Set once in onCreate and torn down in onDestroy; it stays null if onCreate has not run.
     */
    var connection: ConnectionManager? = null

    companion object {
    }

    /**
     * Binding is not offered, so clients can only start the service, but super is still called so
     * the lifecycle dispatcher sees the bind.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // startForeground is called first, before any connection work, because a started
        // foreground service must promote itself promptly; API 34 and above go through
        // ForegroundCompat, older versions use notification id 1.
        if (Build.VERSION.SDK_INT >= 34) {
            ForegroundCompat.startForeground(this, createNotification())
        } else {
            startForeground(1, createNotification())
        }

        val app = AppAccessor.get()
        val wx = ConnectionManager(app.api, StatusCallback(this, app, 1.toByte()))
        // connect runs only when running was false and is now true; if the flag was already set,
        // connect is skipped but the manager is still stored.
        if (wx.running.compareAndSet(false, true)) {
            wx.connect()
        }
        connection = wx

        // The job is kept so onDestroy can cancel it before the connection is closed.
        job = lifecycleScope.launch(
            block = StartupCoroutine(this, null, 1.toByte())
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which is fine because it is not read.
        return START_STICKY
    }

    override fun onDestroy() {
        // The startup job is cancelled first, then running is cleared and the session is closed
        // with code 1000 and reason stop; the reference is dropped so a second destroy does
        // nothing more.
        job?.cancel(null)
        connection?.let {
            it.running.set(false)
            it.session?.close(1000, "stop")
            it.session = null
        }
        super.onDestroy()
    }

    /**
     * id may be null and is passed unchanged to CommandFlow, command must match a case exactly,
     * and params is read only by test_pattern and identify.
     */
    fun handleCommand(id: String?, command: String, params: JsonObject) {
        val tabloApp = AppAccessor.get()
        Log.i("TabloService", "command $command ($id)")
        when (command) {
            "screenshot" -> lifecycleScope.launch(
                Dispatchers.IO,
                block = ScreenshotCoroutine(tabloApp, null, 1.toByte())
            )
            "reload" -> {
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context;
                // CLEAR_TOP reuses a running PlayerActivity and finishes any activities above it.
                val reload = Intent(this, PlayerActivity::class.java)
                reload.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(reload)
            }
            "reboot" -> {
                // CLEAR_TASK together with NEW_TASK wipes the whole task before MainActivity
                // starts, so the UI restarts from scratch.
                val reboot = Intent(this, MainActivity::class.java)
                reboot.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(reboot)
            }
            "clear_cache" -> {
                // The state is set before the coroutine is launched so observers see CLEARING at
                // once, not only when the IO work begins.
                tabloApp.sync.state.value = CacheKind.CLEARING
                lifecycleScope.launch(
                    Dispatchers.IO,
                    block = ClearCacheCoroutine(tabloApp, null, 1.toByte())
                )
            }
            "update_app" -> lifecycleScope.launch(
                Dispatchers.IO,
                block = ScreenshotCoroutine(this, null, 2.toByte())
            )
            "test_pattern", "identify" -> {
                // Duration defaults to 10 seconds; a duration_sec of 30 or "30" gives 30, while
                // "abc", 2.5 or JSON null (whose content is "null") falls back to 10, and an
                // object or array leaves 10.
                var seconds = 10
                params.get("duration_sec")?.let { element ->
                    when (val primitive = element as? JsonPrimitive) {
                        is JsonPrimitive -> seconds = primitive.content.toIntOrNull() ?: 10
                        null -> {}
                    }
                }
                // The result of tryEmit is ignored, so an event the buffer does not accept is
                // neither retried nor logged.
                tabloApp.logBuffer.tryEmit(CommandEvent(command, seconds))
            }
            "pause" -> {
                tabloApp.onlineState.value = true
                tabloApp.eventBuffer.tryEmit(command)
            }
            "resume" -> {
                tabloApp.onlineState.value = false
                tabloApp.eventBuffer.tryEmit(command)
            }
            "skip" -> {
                // skip only forwards the command name, without touching onlineState.
                tabloApp.eventBuffer.tryEmit(command)
            }
            else -> Log.w("TabloService", "unknown command $command")
        }
        // Runs after every command, unknown ones included; the coroutines started above run
        // concurrently, so this may run before their work finishes.
        lifecycleScope.launch(
            Dispatchers.IO,
            block = CommandFlow(tabloApp, id, null)
        )
    }

    /**
     * Each pass runs PeriodicTasks on the IO dispatcher, then bumps the shared counter and waits
     * 60 seconds. The period is therefore the task's run time plus one minute, and an exception
     * from the task ends the loop.
     */
    suspend fun runPeriodicLoop() {
        val app = AppAccessor.get()
        val attempts = AttemptCounter()
        while (true) {
            // With no Job in the context this check never breaks, and cancellation then stops the
            // loop only through withContext or delay.
            val j = coroutineContext[Job]
            if (j != null && !j.isActive) {
                break
            }
            withContext(Dispatchers.IO, PeriodicTasks(attempts, app, this, null))
            attempts.count++
            delay(60_000)
        }
    }

    /**
     * Builds the ongoing notification used by startForeground; tapping it opens PlayerActivity.
     */
    fun createNotification(): Notification? {
        val service = this
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val sdk = Build.VERSION.SDK_INT

        // The channel is created only when missing, so an existing channel keeps its settings;
        // IMPORTANCE_MIN keeps it silent and out of the status bar.
        if (sdk >= 26 && nm.getNotificationChannel("tablo_playback") == null) {
            val chan = NotificationChannel(
                "tablo_playback",
                "Табло",
                NotificationManager.IMPORTANCE_MIN
            )
            nm.createNotificationChannel(chan)
        }

        val intent = Intent(service, PlayerActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse and refresh one
        // PendingIntent; FLAG_IMMUTABLE is required for apps targeting API 31 and above.
        val contentIntent = PendingIntent.getActivity(
            service, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val actionBuilders = ArrayList<Any>()
        val actionExtenders = ArrayList<Any>()
        val featureExtenders = ArrayList<Any>()

        // A scratch Notification whose default fields feed the builder below; only when,
        // audioStreamType, icon and flags are set on it.
        val bd = Notification()
        bd.`when` = System.currentTimeMillis()
        bd.audioStreamType = -1
        var surfaceTitles = ArrayList<String>()
        // title and text are capped at 5120 characters
        val header = service.getString(R.string.notification_header)
        // The check is a strict greater-than: a 6000-character header is cut to its first 5120
        // characters, while one of exactly 5120 is kept whole.
        var contentTitle: CharSequence = if (header.length > 5 * 1024) header.subSequence(
            0,
            5 * 1024
        ) else header
        val body = service.getString(R.string.notification_body)
        var contentText: CharSequence = if (body.length > 5 * 1024) body.subSequence(
            0,
            5 * 1024
        ) else body
        var contentInfo: CharSequence? = null
        var subText: CharSequence? = null
        bd.icon = R.drawable.tablo_notification_icon
        var number = 0
        // Because only this flag is set, the builder below gets setOngoing(true) and false for the
        // only-alert-once, auto-cancel and high-priority flags, so the user cannot swipe the
        // notification away.
        bd.flags = bd.flags or Notification.FLAG_ONGOING_EVENT
        val actionTitles = ArrayList<String>()

        val extras = Bundle()
        @Suppress("DEPRECATION")
        val nb = if (sdk >= 26) {
            NotificationBuilderApi26.createBuilder(service, "tablo_playback")
        } else {
            Notification.Builder(service)
        }
        // Copies each field of the scratch Notification into the builder, so changing bd above
        // changes the built notification.
        nb.setWhen(bd.`when`)
            .setSmallIcon(bd.icon, bd.iconLevel)
            .setContent(bd.contentView)
            .setTicker(bd.tickerText, null)
            .setVibrate(bd.vibrate)
            .setLights(bd.ledARGB, bd.ledOnMS, bd.ledOffMS)
            .setOngoing(bd.flags and Notification.FLAG_ONGOING_EVENT != 0)
            .setOnlyAlertOnce(bd.flags and Notification.FLAG_ONLY_ALERT_ONCE != 0)
            .setAutoCancel(bd.flags and Notification.FLAG_AUTO_CANCEL != 0)
            .setDefaults(bd.defaults)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setContentInfo(contentInfo)
            .setContentIntent(contentIntent)
            .setDeleteIntent(bd.deleteIntent)
            .setFullScreenIntent(null, bd.flags and Notification.FLAG_HIGH_PRIORITY != 0)
            .setNumber(number)
            .setProgress(0, 0, false)
        BuilderExt.setLargeIcon(nb, null)

        nb.setSubText(subText)
        nb.setUsesChronometer(false)
        nb.setPriority(0)
        if (actionBuilders.isNotEmpty()) {
            UnreachableUtil.unreachable()
            return null
        }
        nb.setShowWhen(true)
        BuilderSetters.setLocalOnly(nb, false)
        BuilderSetters.setGroup(nb, null)
        BuilderSetters.setSortKey(nb, null)
        BuilderSetters.setGroupSummary(nb, false)
        BuilderExtras.setCategory(nb, null)
        BuilderExtras.setColor(nb, 0)
        BuilderExtras.setVisibility(nb, 0)
        BuilderExtras.setPublicVersion(nb, null)
        BuilderExtras.setSound(nb, bd.sound, bd.audioAttributes)
        if (sdk < 28) {
            val personUris = ArrayList<String>(actionExtenders.size)
            if (actionExtenders.isNotEmpty()) {
                UnreachableUtil.unreachable()
                return null
            }
            val merged = OrderedSet<String>(personUris.size + surfaceTitles.size)
            merged.addAll(personUris)
            merged.addAll(surfaceTitles)
            surfaceTitles = ArrayList(merged)
        }
        if (surfaceTitles.isNotEmpty()) {
            for (person in surfaceTitles) {
                BuilderExtras.addPerson(nb, person)
            }
        }
        val carExtras: Bundle?
        if (featureExtenders.size > 0) {
            carExtras = Bundle()
            var carExtensions = carExtras.getBundle("android.car.EXTENSIONS")
            if (carExtensions == null) {
                carExtensions = Bundle()
            }
            val carExtensionsCopy = Bundle(carExtensions)
            val invisibleActions = Bundle()
            if (featureExtenders.size > 0) {
                UnreachableUtil.unreachable()
                return null
            }
            carExtensions.putBundle("invisible_actions", invisibleActions)
            carExtensionsCopy.putBundle("invisible_actions", invisibleActions)
            carExtras.putBundle("android.car.EXTENSIONS", carExtensions)
            extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy)
        } else {
            carExtras = null
        }
        // On API 24 and above the extras go in through setExtras here, as null when there are no
        // feature extenders; below 24 the extras bundle is attached just before build.
        if (sdk >= 24) {
            nb.setExtras(carExtras)
            BuilderExtras2.setRemoteInputHistory(nb, null)
        }
        if (sdk >= 26) {
            NotificationBuilderApi26.setBadgeIconType(nb, 0)
            NotificationBuilderApi26.setSettingsText(nb, null)
            NotificationBuilderApi26.setShortcutId(nb, null)
            NotificationBuilderApi26.setTimeoutAfter(nb, 0L)
            NotificationBuilderApi26.setGroupAlertBehavior(nb, 0)
            // The channel id literal is never empty, so on API 26 and above sound, defaults,
            // lights and vibration are always cleared and alerting is left to the channel.
            if (!TextUtils.isEmpty("tablo_playback")) {
                nb.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null)
            }
        }
        if (sdk >= 28) {
            if (actionExtenders.isNotEmpty()) {
                UnreachableUtil.unreachable()
                return null
            }
        }
        if (sdk >= 29) {
            NotificationBuilderExt29.setAllowSystemGeneratedContextualActions(nb, true)
            NotificationBuilderExt29.setBubbleMetadata(nb, null)
        }
        return when {
            sdk >= 24 -> nb.build()
            else -> {
                nb.setExtras(extras)
                nb.build()
            }
        }
    }
}

/*
 * Runs PlayerService against a local server whose folder holds only an APK named for version 401.
 * paired() pairs, lets a test queue work on the server before the service is created, and collects
 * everything the app publishes on its event and log sinks into events. Commands arrive through the
 * heartbeat, over the device WebSocket, or by calling handleCommand directly. Each test checks the
 * acknowledgement, the events, and the activities, uploads or installer sessions that follow.
 */
package kg.tablo.player

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import kg.tablo.player.service.PlayerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.TabloServer
import unnamed.CommandEvent
import unnamed.AttemptCounter
import unnamed.periodicTasks
import java.io.File

/** Heartbeat and commands, live commands, update. */
@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    /**
     * app-401.apk is the only APK until the update test adds a newer one.
     */
    private val folder = TestContent.folder("", mapOf("app-401.apk" to byteArrayOf(1, 2, 3)))
    private val server: TabloServer = TestContent.server(folder)
    private val app get() = TabloApp.instance
    /**
     * Main-dispatcher scope, so collection runs as the looper is pumped; cancelled in stop().
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val events = mutableListOf<Any?>()

    @After
    fun stop() {
        scope.cancel()
        server.shutdown()
    }

    /**
     * beforeStart runs after pairing and before the service is created, so anything it queues is
     * waiting for the first heartbeat.
     */
    private fun paired(beforeStart: () -> Unit = {}): PlayerService {
        TestContent.pair(server)
        beforeStart()
        scope.launch { app.eventBufferSink.collect { events += it } }
        scope.launch { app.logBufferSink.collect { events += it } }
        return Robolectric.buildService(PlayerService::class.java).create().get()
    }

    /**
     * True once the server has logged the acknowledgement POST for this command id.
     */
    private fun acked(id: String) = server.received.any { it.startsWith("POST /api/v1/device/commands/$id/ack") }

    @Test
    fun heartbeatRunsEachQueuedCommandAndAcknowledgesIt() {
        var id = ""
        // The command queued before start carries the value 7 through to the event.
        val service = paired { id = server.command("identify", 7) }
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(TestContent.idleUntil { acked(id) && events.isNotEmpty() })
        // Exactly one entry: the command event, with nothing else emitted or logged.
        assertEquals(listOf(CommandEvent("identify", 7)), events)
        // The heartbeat body must begin with the free storage field.
        assertTrue(server.received.any { it.startsWith("POST /api/v1/device/heartbeat {\"free_storage_mb\":") })
        // The server's queue is empty once the command is acknowledged.
        assertTrue(server.devices.values.single().commands.isEmpty())
    }

    @Test
    fun anUnknownCommandIsAcknowledgedAndDoesNothingElse() {
        val service = paired()
        // An unknown command name gets an ack but no event, no state change and no activity.
        service.handleCommand("c9", "format_disk", JsonObject(emptyMap()))
        assertTrue(TestContent.idleUntil { acked("c9") })
        assertTrue(events.isEmpty())
        assertEquals(false, app.onlineState.value)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aCommandPushedOnTheWebSocketTakesTheSamePath() {
        paired()
        // once the first pass's heartbeat is answered (its sync follows), only the socket can bring the command
        assertTrue(TestContent.idleUntil {
            server.devices.values.single().sockets.isNotEmpty() && server.received.any { it.startsWith("GET /api/v1/device/manifest") }
        })
        val id = server.command("test_pattern", 4)
        assertTrue(TestContent.idleUntil { acked(id) && events.isNotEmpty() })
        assertEquals(listOf(CommandEvent("test_pattern", 4)), events)
    }

    @Test
    fun screenshotReloadAndRebootDoTheirWork() {
        val service = paired()
        Robolectric.buildActivity(PlayerActivity::class.java).setup()
        // The PlayerActivity set up above gives the service something to capture.
        service.handleCommand("s", "screenshot", JsonObject(emptyMap()))
        assertTrue(TestContent.idleUntil { server.received.any { it.startsWith("POST /api/v1/device/screenshot") } })
        val upload = server.received.first { it.startsWith("POST /api/v1/device/screenshot") }
        // The server logs the upload with its size before " bytes"; a line ending "1234 bytes"
        // gives 1234, which must be above zero.
        assertTrue(upload, upload.removeSuffix(" bytes").substringAfterLast(' ').toLong() > 0)
        service.handleCommand("r", "reload", JsonObject(emptyMap()))
        val reload = shadowOf(service).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, reload.component!!.className)
        // Reload restarts the player with CLEAR_TOP; reboot below clears the task and goes through
        // MainActivity.
        assertTrue(reload.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        service.handleCommand("b", "reboot", JsonObject(emptyMap()))
        val reboot = shadowOf(service).nextStartedActivity
        assertEquals(MainActivity::class.java.name, reboot.component!!.className)
        assertTrue(reboot.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun updateAppAndTheHourlyCheckHandANewerApkToTheInstallerOnly() {
        TestContent.pair(server)
        // Built without create(), so the checks below come only from handleCommand and
        // periodicTasks.
        val service = Robolectric.buildService(PlayerService::class.java).get()
        val installer = app.packageManager.packageInstaller
        service.handleCommand("u", "update_app", JsonObject(emptyMap()))
        // the command's own check has to be answered before the newer APK is there
        assertTrue(TestContent.idleUntil { acked("u") && service.lifecycleScope.coroutineContext.job.children.none() })
        assertTrue(server.received.any { it.startsWith("GET /api/v1/device/app?version_code=401") })
        // The request carried version_code=401 and only the 401 APK was there, so no install
        // session was opened.
        assertTrue(installer.allSessions.isEmpty())
        // A 402 APK now exists on the server.
        File(folder, "app-402.apk").writeBytes(byteArrayOf(4, 5, 6))
        // With the counter at 59 the pass opens no session; at 60 it does, and after the main
        // looper runs exactly one installer session exists.
        runBlocking { periodicTasks(app, service, AttemptCounter().apply { count = 59 }) }
        assertTrue(installer.allSessions.isEmpty())
        runBlocking { periodicTasks(app, service, AttemptCounter().apply { count = 60 }) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, installer.allSessions.size)
    }
}

/*
 * Checks how the app starts and restarts itself under Robolectric: the boot receiver, the launcher
 * activity's choice between pairing and playback, and the two paths that schedule a relaunch
 * alarm. Each test reads what was started from Robolectric shadows. The relaunch tests follow the
 * next scheduled AlarmManager alarm to the intent saved in its PendingIntent. Only the watchdog
 * test runs a local content server, so the field that holds it stays null elsewhere and teardown
 * skips it.
 */
package kg.tablo.player

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import kg.tablo.player.service.PlayerService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.TabloServer
import unnamed.AttemptCounter
import unnamed.CrashHandler
import unnamed.periodicTasks
import java.time.Duration

/** Boot, route and recovery. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    private val app get() = TabloApp.instance
    /**
     * Null unless a test starts a server; stop() shuts it down after each test.
     */
    private var server: TabloServer? = null

    @After
    fun stop() {
        server?.shutdown()
    }

    /**
     * Class name of the intent's target component, or null when nothing was started, so assertions
     * can compare against a class name.
     */
    private fun started(intent: Intent?) = intent?.component?.className

    /**
     * The next alarm the app has scheduled, or null; the relaunch tests read the intent its
     * PendingIntent would fire.
     */
    private fun relaunchAlarm() = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()

    @Test
    fun bootStartsMainActivityAndOtherActionsAreIgnored() {
        // A non-boot action is delivered directly and must start nothing.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_TIMEZONE_CHANGED))
        assertNull(shadowOf(app).nextStartedActivity)
        // Sent as a real broadcast limited to the app's package, so the receiver is reached
        // through its registration rather than a direct call; the looper idle below delivers it.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, started(shadowOf(app).nextStartedActivity))
        // The locked-boot action must start MainActivity as well.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED))
        assertEquals(MainActivity::class.java.name, started(shadowOf(app).nextStartedActivity))
    }

    @Test
    fun routeOpensPairingUntilATokenIsStoredThenThePlayer() {
        // With no stored device token, the launcher hands over to pairing and finishes itself.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(PairActivity::class.java.name, started(shadowOf(first).nextStartedActivity))
        assertTrue(first.isFinishing)
        // commit() writes synchronously, so the next launch already sees the token.
        app.prefs.prefs.edit().putString("device_token", "t").commit()
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(PlayerActivity::class.java.name, started(shadowOf(second).nextStartedActivity))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun watchdogSchedulesARelaunchOnlyWhenAPairedDeviceStopsPlaying() {
        // One 420-second image, so the item is still playing six minutes in.
        val long = """{"id":"long","type":"image","file":"long.png","duration_sec":420}"""
        server = TestContent.server(TestContent.folder(long, mapOf("long.png" to TestContent.png(0x1e6ec8))))
        TestContent.pair(server!!)
        runBlocking { app.sync.runSync() }
        Robolectric.buildActivity(PlayerActivity::class.java).setup()
        val service = Robolectric.buildService(PlayerService::class.java).get()
        // The counter passed to periodicTasks; the same counter is used for both passes below.
        val pass = AttemptCounter().apply { count = 1 }
        // Six minutes into an item of seven that is still playing. The watchdog reads the real
        // clock, so the last tick is set back by hand, as it would be with no tick since.
        app.lastActivityTime = System.currentTimeMillis() - 6 * 60_000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        // First pass: the item still has time left, so no alarm may be scheduled yet.
        runBlocking { periodicTasks(app, service, pass) }
        assertNull(relaunchAlarm())
        // The same stale tick is set again; the second pass with the same counter must schedule an
        // alarm whose intent opens MainActivity.
        app.lastActivityTime = System.currentTimeMillis() - 6 * 60_000
        runBlocking { periodicTasks(app, service, pass) }
        assertEquals(MainActivity::class.java.name, started(shadowOf(relaunchAlarm()!!.operation).savedIntent))
    }

    @Test
    fun crashHandlerSchedulesARelaunchThenHandsTheErrorOn() {
        var handed: Throwable? = null
        val error = IllegalStateException("boom")
        // The lambda takes the place of the previous handler and must receive the very same
        // throwable once the alarm is set.
        CrashHandler(app) { _, e -> handed = e }.uncaughtException(Thread.currentThread(), error)
        assertSame(error, handed)
        assertEquals(MainActivity::class.java.name, started(shadowOf(relaunchAlarm()!!.operation).savedIntent))
    }
}

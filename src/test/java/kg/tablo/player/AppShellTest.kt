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
import standin.TabloServer
import unnamed.AttemptCounter
import unnamed.CrashHandler
import unnamed.periodicTasks

/** Boot, route and recovery. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    private val app get() = TabloApp.instance
    private var server: TabloServer? = null

    @After
    fun stop() {
        server?.shutdown()
    }

    private fun started(intent: Intent?) = intent?.component?.className

    private fun relaunchAlarm() = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()

    @Test
    fun bootStartsMainActivityAndOtherActionsAreIgnored() {
        BootReceiver().onReceive(app, Intent(Intent.ACTION_TIMEZONE_CHANGED))
        assertNull(shadowOf(app).nextStartedActivity)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, started(shadowOf(app).nextStartedActivity))
        BootReceiver().onReceive(app, Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED))
        assertEquals(MainActivity::class.java.name, started(shadowOf(app).nextStartedActivity))
    }

    @Test
    fun routeOpensPairingUntilATokenIsStoredThenThePlayer() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(PairActivity::class.java.name, started(shadowOf(first).nextStartedActivity))
        assertTrue(first.isFinishing)
        app.prefs.prefs.edit().putString("device_token", "t").commit()
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(PlayerActivity::class.java.name, started(shadowOf(second).nextStartedActivity))
    }

    @Test
    fun watchdogSchedulesARelaunchOnlyWhenAPairedDeviceStopsTicking() {
        server = TestContent.server(TestContent.folder("", emptyMap()))
        TestContent.pair(server!!)
        val service = Robolectric.buildService(PlayerService::class.java).get()
        val pass = AttemptCounter().apply { count = 1 }
        app.touchActivityTime()
        runBlocking { periodicTasks(app, service, pass) }
        assertNull(relaunchAlarm())
        app.lastActivityTime = System.currentTimeMillis() - 6 * 60_000
        runBlocking { periodicTasks(app, service, pass) }
        assertEquals(MainActivity::class.java.name, started(shadowOf(relaunchAlarm()!!.operation).savedIntent))
    }

    @Test
    fun crashHandlerSchedulesARelaunchThenHandsTheErrorOn() {
        var handed: Throwable? = null
        val error = IllegalStateException("boom")
        CrashHandler(app) { _, e -> handed = e }.uncaughtException(Thread.currentThread(), error)
        assertSame(error, handed)
        assertEquals(MainActivity::class.java.name, started(shadowOf(relaunchAlarm()!!.operation).savedIntent))
    }
}

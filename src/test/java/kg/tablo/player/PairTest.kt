package kg.tablo.player

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.TabloServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PairTest {
    lateinit var server: TabloServer

    @Before
    fun start() {
        server = TabloServer(File("stubs/standin/content"), log = {})
        server.start()
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun pairScreenPairsAndOpensThePlayer() {
        val activity = Robolectric.buildActivity(PairActivity::class.java).setup().get()
        activity.binding.urlInput.setText(server.baseUrl)
        activity.binding.codeInput.setText(server.codes[0])
        activity.binding.submitButton.performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        val prefs = TabloApp.instance.prefs.prefs
        assertEquals("device-1", prefs.getString("device_id", null))
        assertEquals(PlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}

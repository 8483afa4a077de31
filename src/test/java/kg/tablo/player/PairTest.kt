/*
 * Drives the pairing screen against a local server whose content folder is empty. press() fills in
 * the server URL and a code and submits. The tests then run the main looper alongside real threads
 * until the activity finishes or the button is enabled again, and check what was written to
 * preferences.
 */
package kg.tablo.player

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.TabloServer

@RunWith(RobolectricTestRunner::class)
class PairTest {
    private val server: TabloServer = TestContent.server(TestContent.folder("", emptyMap()))

    @After
    fun stop() = server.shutdown()

    /**
     * Opens a fresh pair screen whose URL field starts at its built-in default, replaces it with
     * the local server's address and submits; the button must be disabled at once while the
     * request runs.
     */
    private fun press(code: String): PairActivity {
        val activity = Robolectric.buildActivity(PairActivity::class.java).setup().get()
        assertEquals("https://api.example", activity.binding.urlInput.text.toString())
        activity.binding.urlInput.setText(server.baseUrl)
        activity.binding.codeInput.setText(code)
        activity.binding.submitButton.performClick()
        assertFalse(activity.binding.submitButton.isEnabled)
        return activity
    }

    @Test
    fun pairScreenPairsAndOpensThePlayer() {
        // server.codes[0] is a code the server accepts.
        val activity = press(server.codes[0])
        TestContent.idleUntil { activity.isFinishing }
        val prefs = TabloApp.instance.prefs.prefs
        assertEquals(server.baseUrl, prefs.getString("api_base", null))
        assertEquals("device-1", prefs.getString("device_id", null))
        // The stored token must be the one the server registered for its only device.
        assertEquals(server.devices.keys.single(), prefs.getString("device_token", null))
        assertEquals(PlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aWrongCodeShowsTheErrorAndEnablesTheButtonAgain() {
        // A code the server doesn't know: the screen shows the server's message, stores no token
        // and stays open.
        val activity = press("000000")
        TestContent.idleUntil { activity.binding.submitButton.isEnabled }
        assertTrue(activity.binding.statusText.text.toString().contains("unknown pairing code"))
        assertNull(TabloApp.instance.prefs.prefs.getString("device_token", null))
        assertFalse(activity.isFinishing)
    }
}

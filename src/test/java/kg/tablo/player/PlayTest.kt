/*
 * Plays a six-item playlist through PlayerActivity and checks what each render slot actually
 * shows, with native graphics so the images decode. player() pairs with a local server, runs one
 * sync so the files are cached, then starts the activity. screen() turns the current slot into a
 * short text, and attempts() reads the renderer's log for the order of render attempts. The tests
 * cover each item type, the fallback when a file is missing, and the pause, resume and skip
 * commands sent through PlayerService.
 */
package kg.tablo.player

import android.os.Looper
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebViewClient
import kg.tablo.player.service.PlayerService
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import standin.TabloServer
import unnamed.RenderSlot
import java.io.File
import java.time.Duration

/** Images decode only with native graphics under Robolectric. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayTest {
    /**
     * Files by name; the distinct PNG colours let screen() tell the items apart, and the video
     * check matches cached bytes back to these names.
     */
    private val files = mapOf("pic.png" to TestContent.png(0x1e6ec8), "ad.png" to TestContent.png(0xe69614),
        "tune.wav" to TestContent.wav(2000), "logo.png" to TestContent.png(0x28a050),
        "page.html" to "<p>page</p>".toByteArray(), "board.html" to "<p>board</p>".toByteArray())
    /**
     * Items in play order: an image, a widget, an ad with campaign spring, an html page with a
     * nested asset, a WAV played as video with no duration, and a menu board.
     */
    private val server: TabloServer = TestContent.server(
        TestContent.folder(
            """{"id":"pic","type":"image","file":"pic.png","duration_sec":1},{"id":"clock","type":"widget"},
               {"id":"promo","type":"ad","ad_media_type":"image","file":"ad.png","campaign_id":"spring","duration_sec":2},
               {"id":"page","type":"html","file":"page.html","duration_sec":1,"assets":[{"file":"logo.png"}]},
               {"id":"tune","type":"video","file":"tune.wav"},
               {"id":"board","type":"menuboard","file":"board.html","duration_sec":1}""",
            files
        )
    )

    @After
    fun stop() = server.shutdown()

    /**
     * Render-attempt log lines cut to the text between "type=" and " dur"; a message holding
     * "type=image id=pic dur" gives "image id=pic".
     */
    private fun attempts() = ShadowLog.getLogsForTag("TabloRenderer").map { it.msg }.filter { it.startsWith("render_attempt") }
        .map { it.substringAfter("type=").substringBefore(" dur") }

    private fun player(): PlayerActivity {
        TestContent.pair(server)
        runBlocking { TabloApp.instance.sync.runSync() }
        return Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
    }

    /**
     * The slot at the renderer's current index, the one on screen.
     */
    private fun shown(activity: PlayerActivity) = activity.renderer.slots[activity.renderer.currentIndex] as RenderSlot

    /** What the shown slot shows: an image's colour, a web view's page, the file the player got. */
    private fun screen(slot: RenderSlot): String? = when {
        slot.root.visibility != View.VISIBLE -> null
        slot.image.visibility == View.VISIBLE ->
            "image #%06x".format((slot.image.drawable as BitmapDrawable).bitmap.getPixel(0, 0) and 0xffffff)
        slot.web.visibility == View.VISIBLE -> "web " + shadowOf(slot.web).lastLoadDataWithBaseURL?.data
        // The media item's URI path is read back and matched by content against the test files, so
        // the result names the source file whatever the cached file is called.
        slot.videoFrame.visibility == View.VISIBLE -> slot.player.currentMediaItem?.localConfiguration?.uri?.path
            ?.let { path -> "video " + files.entries.firstOrNull { File(path).readBytes().contentEquals(it.value) }?.key }
        else -> null
    }

    @Test
    fun playerShowsEachTypeSkipsUnknownOnesAndReportsTheAd() {
        val activity = player()
        val seen = mutableListOf<String>()
        var pageClient: WebViewClient? = null
        val all = listOf("image #1e6ec8", "image #e69614", "web <p>page</p>", "video tune.wav", "web <p>board</p>")
        // Polls every 50 ms of looper time for up to 30 seconds, recording each change of screen;
        // null screens (hidden or unrecognised) are never recorded.
        assertTrue(seen.toString(), TestContent.idleUntil(30, step = 50) {
            val slot = shown(activity)
            val now = screen(slot)
            // The client is captured while the page shows, since the shown slot's web view may
            // hold another page later.
            if (now == "web <p>page</p>") pageClient = shadowOf(slot.web).webViewClient
            if (now != null && now != seen.lastOrNull()) seen.add(now)
            seen.containsAll(all)
        })
        // The first five distinct screens must be exactly these in this order, so nothing
        // recognisable appeared between them; the widget item adds no entry.
        assertEquals(all, seen.take(all.size))
        // The ad's impression must be posted with its campaign id.
        assertTrue(TestContent.idleUntil { server.received.any { it.contains("impressions {\"campaign_id\":\"spring\"") } })
        assertEquals(PlayerService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        // the page's nested asset comes from the media cache, other requests go to the network
        val web = shown(activity).web
        // The nested asset's URL as the synced manifest gives it.
        val logo = TabloApp.instance.sync.manifestState.value!!.playlists["main"]!!.items.first { it.id == "page" }.assets[0].url
        // The asset request is answered from the media cache with the original logo bytes.
        assertArrayEquals(files["logo.png"], pageClient!!.shouldInterceptRequest(web, logo)!!.data.readBytes())
        // A plain media URL is not intercepted; null leaves the request to the network.
        assertNull(pageClient!!.shouldInterceptRequest(web, "${server.baseUrl}/media/pic.png"))
    }

    @Test
    fun aMissingFileFallsBackAfterFiveSeconds() {
        TestContent.pair(server)
        // the manifest is known, its files are not downloaded
        TabloApp.instance.sync.manifestState.value = TabloApp.instance.api.fetchManifest(null)
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        // Just before five seconds only the first item has been tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertEquals(listOf("image id=pic"), attempts())
        // By 5.1 seconds the renderer has moved on to the widget.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("widget id=clock", attempts()[1])
        // No slot ever got an image drawable.
        assertTrue(activity.renderer.slots.all { (it as RenderSlot).image.drawable == null })
    }

    @Test
    fun pauseHidesAndHoldsResumeGoesOnSkipMovesAtOnce() {
        val activity = player()
        val service = Robolectric.buildService(PlayerService::class.java).get()
        val none = JsonObject(emptyMap())
        assertEquals(View.VISIBLE, shown(activity).image.visibility)
        // A null command id; commands here go straight to handleCommand.
        service.handleCommand(null, "pause", none)
        shadowOf(Looper.getMainLooper()).idle()
        // The test requires onlineState to be true while paused and false after resume.
        assertEquals(true, TabloApp.instance.onlineState.value)
        assertEquals(View.INVISIBLE, shown(activity).root.visibility)
        val before = attempts().size
        // Ten seconds of looper time with no new render attempt shows the playlist is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(attempts().toString(), before, attempts().size)
        service.handleCommand(null, "resume", none)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, TabloApp.instance.onlineState.value)
        val resumed = attempts().size
        assertTrue(resumed > before)
        // Skip must add an attempt with only pending tasks run and no time advanced.
        service.handleCommand(null, "skip", none)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(attempts().size > resumed)
    }
}

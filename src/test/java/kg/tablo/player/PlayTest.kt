package kg.tablo.player

import android.os.Looper
import android.view.View
import kg.tablo.player.service.PlayerService
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.time.Duration

/** Images decode only with native graphics under Robolectric. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayTest {
    private val server: TabloServer = TestContent.server(
        TestContent.folder(
            """{"id":"pic","type":"image","file":"pic.png","duration_sec":1},{"id":"clock","type":"widget"},
               {"id":"promo","type":"ad","ad_media_type":"image","file":"ad.png","campaign_id":"spring","duration_sec":2},
               {"id":"page","type":"html","file":"page.html","duration_sec":1},
               {"id":"tune","type":"video","file":"tune.wav"},
               {"id":"board","type":"menuboard","file":"board.html","duration_sec":1}""",
            mapOf("pic.png" to TestContent.png(0x1e6ec8), "ad.png" to TestContent.png(0xe69614), "tune.wav" to TestContent.wav(),
                "page.html" to "<p>page</p>".toByteArray(), "board.html" to "<p>board</p>".toByteArray())
        )
    )

    @After
    fun stop() = server.shutdown()

    private fun attempts() = ShadowLog.getLogsForTag("TabloRenderer").map { it.msg }.filter { it.startsWith("render_attempt") }
        .map { it.substringAfter("type=").substringBefore(" dur") }

    private fun player(): PlayerActivity {
        TestContent.pair(server)
        runBlocking { TabloApp.instance.sync.runSync() }
        return Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
    }

    private fun shown(activity: PlayerActivity) = activity.renderer.slots[activity.renderer.currentIndex] as RenderSlot

    @Test
    fun playerPlaysEachTypeSkipsUnknownOnesAndReportsTheAd() {
        val activity = player()
        val all = listOf("image id=pic", "widget id=clock", "ad id=promo", "image id=promo", "html id=page", "video id=tune", "menuboard id=board")
        assertTrue(TestContent.idleUntil(30) { attempts().containsAll(all) && attempts().size > all.size })
        assertEquals(all + "image id=pic", attempts().take(all.size + 1))
        assertTrue(TestContent.idleUntil { server.received.any { it.contains("impressions {\"campaign_id\":\"spring\"") } })
        assertEquals(PlayerService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
    }

    @Test
    fun aMissingFileFallsBackAfterFiveSeconds() {
        TestContent.pair(server)
        // the manifest is known, its files are not downloaded
        TabloApp.instance.sync.manifestState.value = TabloApp.instance.api.fetchManifest(null)
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertEquals(listOf("image id=pic"), attempts())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("widget id=clock", attempts()[1])
        assertTrue(activity.renderer.slots.all { (it as RenderSlot).image.drawable == null })
    }

    @Test
    fun pauseHidesAndHoldsResumeGoesOnSkipMovesAtOnce() {
        val activity = player()
        val service = Robolectric.buildService(PlayerService::class.java).get()
        val none = JsonObject(emptyMap())
        assertEquals(View.VISIBLE, shown(activity).image.visibility)
        service.handleCommand(null, "pause", none)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, TabloApp.instance.onlineState.value)
        assertEquals(View.INVISIBLE, shown(activity).root.visibility)
        val before = attempts().size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(attempts().toString(), before, attempts().size)
        service.handleCommand(null, "resume", none)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, TabloApp.instance.onlineState.value)
        val resumed = attempts().size
        assertTrue(resumed > before)
        service.handleCommand(null, "skip", none)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(attempts().size > resumed)
    }
}

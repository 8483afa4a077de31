/*
 * Tests the video wall with two WallControllers in one Robolectric process: a leader serving a
 * WebSocket on a free loopback port, and a follower connecting to it. The leader must be started
 * and its server up before a follower connects. The follower then measures round trip and clock
 * offset, and both cells show a new item at nearly the same moment. WallBlocks and manifests are
 * decoded from inline JSON through the app's own Json instances, and teardown stops every
 * controller a test started.
 */
package kg.tablo.player

import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import kg.tablo.player.net.Manifest
import kg.tablo.player.net.WallBlock
import kg.tablo.player.wall.WallMsg
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.TabloServer
import unnamed.Logger
import unnamed.WallController
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/** The video wall (a leader and a follower in one process, on loopback) and the remote log. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallTest {
    private val png = TestContent.png(0x1e6ec8)
    private val server: TabloServer = TestContent.server(TestContent.folder("", emptyMap()))
    /**
     * Every controller started is added here so stop() can stop it.
     */
    private val walls = mutableListOf<WallController>()

    @After
    fun stop() {
        walls.forEach { it.stop() }
        server.shutdown()
    }

    private fun block(json: String): WallBlock = TabloApp.instance.api.json.decodeFromString(WallBlock.`$serializer`.INSTANCE, json) as WallBlock

    private fun manifest(items: String) = TabloApp.instance.sync.manifestStore.json.decodeFromString(Manifest.serializer(),
        """{"manifest_hash":"m","default_playlist_id":"p","playlists":{"p":{"items":[$items]}}}""")

    /**
     * A leader block for cell (1,1) of a 2-by-1 wall listening on the given port.
     */
    private fun leaderBlock(port: Int) = block("""{"wall_id":"w","cell":{"col":1,"row":1},"cols":2,"rows":1,"role":"leader","leader":{"port":$port}}""")

    /**
     * The single ImageView a controller has added to its layout.
     */
    private fun image(layout: FrameLayout) = (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<ImageView>().single()

    @Test
    fun followerPlaysInStepWithTheLeaderAndStatsReachTheServer() {
        TestContent.pair(server)
        val app = TabloApp.instance
        val hash = TabloServer.sha256(png)
        // Written into the cache under its hash, so the item named only by checksum needs no
        // download.
        app.sync.syncManager.fileFor(hash).writeBytes(png)
        val empty = manifest("")
        // Binds port 0 to learn a free port, then closes it for the leader to use.
        val port = ServerSocket(0).use { it.localPort }
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        // Two layouts in the activity, one per cell.
        val layouts = List(2) { FrameLayout(activity).also { activity.root.addView(it) } }
        val (leader, follower) = layouts.map { WallController(activity, app.api, app.sync.syncManager, it, Logger()).also(walls::add) }
        leader.start(leaderBlock(port), empty, "d1")
        assertTrue(TestContent.idleUntil { leader.server != null })
        follower.start(block("""{"wall_id":"w","cell":{"col":2,"row":1},"cols":2,"rows":1,"role":"follower",
            "leader":{"device_id":"d1","lan_ip":"localhost","port":$port}}"""), empty, "d2")

        // The leader has recorded the follower's hello.
        assertTrue(TestContent.idleUntil { leader.server?.peerIds()?.contains("d2") == true })
        // a ping answered with a pong: round trip and clock offset known
        assertTrue(TestContent.idleUntil { follower.tracker.offsetNs != null })
        assertTrue(follower.tracker.minRtt < Long.MAX_VALUE)
        // the playlist gets an item once both cells are connected: both show it at the same instant
        val playlist = manifest("""{"id":"one","type":"image","checksum":"sha256:$hash","duration_sec":2}""")
        walls.forEach { it.manifest = playlist }
        val leaderImage = image(layouts[0])
        val followerImage = image(layouts[1])
        var leaderAt = -1L
        var followerAt = -1L
        assertTrue(TestContent.idleUntil(30, 20) {
            if (leaderAt < 0 && leaderImage.visibility == View.VISIBLE) leaderAt = SystemClock.elapsedRealtime()
            if (followerAt < 0 && followerImage.visibility == View.VISIBLE) followerAt = SystemClock.elapsedRealtime()
            leaderAt >= 0 && followerAt >= 0
        })
        // Both images became visible within 250 ms of each other on the looper clock.
        assertTrue("leader at $leaderAt, follower at $followerAt", abs(leaderAt - followerAt) <= 250)
        // stats every 60 s, with the follower's round trip
        assertTrue(TestContent.idleUntil(30, 1000) { server.received.any { it.contains("wall-stats") && Regex("\"rtt_ms\":\\d+").containsMatchIn(it) } })
    }

    @Test
    fun aCellThatReconnectsBeforeItsOldConnectionClosesStillGetsTheLeadersMessages() {
        TestContent.pair(server)
        val app = TabloApp.instance
        val port = ServerSocket(0).use { it.localPort }
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        val leader = WallController(activity, app.api, app.sync.syncManager, activity.root, Logger()).also(walls::add)
        leader.start(leaderBlock(port), manifest(""), "d1")
        assertTrue(TestContent.idleUntil { leader.server != null })
        val received = CopyOnWriteArrayList<String>()
        // A raw client that says hello as d2 and records every text message it receives.
        fun connect() = OkHttpClient().newWebSocket(Request.Builder().url("ws://localhost:$port/").build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) { received += text }
        }).apply { send("""{"type":"hello","device_id":"d2","cell":{"col":2,"row":1}}""") }
        val old = connect()
        assertTrue(TestContent.idleUntil { leader.server!!.idsBySocket.size == 1 })
        connect()
        // The second connection with the same device id is tracked alongside the first, not in its
        // place.
        assertTrue(TestContent.idleUntil { leader.server!!.idsBySocket.size == 2 })
        old.close(1000, "replaced")
        // Closing the old connection removes only its own entry.
        assertTrue(TestContent.idleUntil { leader.server!!.idsBySocket.size == 1 })
        leader.server!!.broadcast(WallMsg("tick", null, null, null, null, null, "one", null, null, 0L, 0L, null, null, 0))
        // The remaining connection must still receive a broadcast.
        assertTrue(TestContent.idleUntil(3) { received.any { it.contains("tick") } })
    }

    @Test
    fun wallEventsReachTheServerAsLogEntries() {
        TestContent.pair(server)
        // A Logger event must be posted as a log entry carrying its level, type and message as
        // JSON.
        Logger().log("warn", "wall_test", "cell 2,1 lost")
        assertTrue(TestContent.idleUntil {
            server.received.any { it.endsWith("""POST /api/v1/device/logs {"level":"warn","event_type":"wall_test","message":"cell 2,1 lost"}""") }
        })
    }
}

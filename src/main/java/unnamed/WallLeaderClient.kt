/*
 * Keeps a wall follower in step with its leader over a WebSocket. connect opens the socket, and
 * onOpen sends hello and starts controller.watchLeader, as does onFailure for the current socket.
 * Every message that decodes refreshes controller.lastHeartbeatMs and is routed by type. Pongs
 * update the shared LatencyTracker. Play messages schedule the cached item on the VideoLayer at
 * the leader's start instant converted to this device's clock. Ticks add a position gap to
 * controller.latencies. After each play, a job fetches the next item if it is missing and repeats
 * ready until the next play or close.
 */
package unnamed

import android.os.SystemClock
import kg.tablo.player.net.ManifestItem
import kg.tablo.player.net.WallBlock
import kg.tablo.player.wall.WallMsg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import kotlin.math.abs

/**
 * A follower's connection to the leader: says hello, takes every leader message as a heartbeat,
 * measures the clock offset from pongs, plays each play message at the leader's instant, records
 * drift from ticks and keeps saying ready for the next item.
 */
class WallLeaderClient(
    private val controller: WallController,
    dispatcher: Dispatcher,
    private val block: WallBlock,
) : WebSocketListener() {
    /**
     * This client is built on the given dispatcher, so its calls run on that dispatcher's threads.
     */
    private val client = OkHttpClient.Builder().dispatcher(dispatcher).build()
    /**
     * ignoreUnknownKeys lets the leader send fields that WallMsg does not declare without the
     * decode failing.
     */
    private val json = Json { ignoreUnknownKeys = true }
    @Suppress("UNCHECKED_CAST")
    private val serializer = WallMsg.`$serializer`.INSTANCE as KSerializer<WallMsg>
    /**
     * These fields are volatile because OkHttp's callback threads read them while connect and
     * close run on other threads.
     */
    @Volatile private var socket: WebSocket? = null
    @Volatile private var closed = false
    private var readyJob: Job? = null
    private var currentItemId: String? = null

    fun connect(port: Int, host: String) {
        // Once close has run, connect does nothing, so a late reconnect cannot bring a stopped
        // client back.
        if (closed) return
        // The previous socket is cancelled first. Its later onFailure sees that it is no longer
        // the current socket and is ignored.
        socket?.cancel()
        socket = client.newWebSocket(Request.Builder().url("ws://$host:$port/").build(), this)
    }

    fun send(message: WallMsg) {
        // With no socket the message is dropped without an error.
        socket?.send(json.encodeToString(serializer, message))
    }

    fun close() {
        closed = true
        readyJob?.cancel()
        // Code 1000 is a normal WebSocket closure.
        socket?.close(1000, "stop")
        socket = null
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        // Opening counts as a heartbeat even before any message has arrived.
        controller.lastHeartbeatMs = SystemClock.elapsedRealtime()
        send(WallMsg("hello", controller.myDeviceId, controller.myCell, null, null, null, null, null, null, null, null, null, null, 0))
        controller.scope.launch { controller.watchLeader(block) }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Text that does not decode as a WallMsg is dropped and does not refresh the heartbeat.
        // Any decoded message does, including types not handled below.
        val message = runCatching { json.decodeFromString(serializer, text) }.getOrNull() ?: return
        controller.lastHeartbeatMs = SystemClock.elapsedRealtime()
        when (message.type) {
            "pong" -> onPong(message)
            "play" -> controller.scope.launch { onPlay(message) }
            "tick" -> controller.scope.launch { onTick(message) }
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // Failures after close, and failures of sockets already replaced, are ignored. Only the
        // loss of the live connection is logged and watched again.
        if (closed || webSocket !== socket) return
        controller.logger.log("warn", "wall_leader_lost", t.message ?: "?")
        controller.scope.launch { controller.watchLeader(block) }
    }

    private fun onPong(message: WallMsg) {
        // All times are in nanoseconds: t0 is our send, t1 and t2 are the leader's receive and
        // reply, and t3 is our receipt, read first so that parsing does not add to it. For
        // example, t0 0, t1 1000, t2 1200 and t3 600 give rtt 400 and an offset of 800.
        val t3 = SystemClock.elapsedRealtimeNanos()
        val t0 = message.t0 ?: return
        val t1 = message.t1 ?: return
        val t2 = message.t2 ?: return
        val rtt = (t3 - t0) - (t2 - t1)
        val tracker = controller.tracker
        // Only a smaller round trip replaces the offset, because the fastest exchange leaves the
        // least room for uneven one-way delays. A pong missing any t field is skipped.
        if (rtt < tracker.minRtt) {
            tracker.minRtt = rtt
            tracker.offsetNs = ((t1 - t0) + (t2 - t3)) / 2
        }
    }

    private suspend fun onPlay(message: WallMsg) {
        val itemId = message.itemId ?: return
        val offset = controller.tracker.offsetNs
        val startAt = message.startAt
        // startAt is on the leader's clock in nanoseconds; subtracting the offset moves it onto
        // ours, then it is converted to milliseconds. For example, 10_000_000_000 minus
        // 2_000_000_000 gives 8000 ms. Without an offset or a start time, the item is scheduled
        // for now.
        val atMs = if (offset != null && startAt != null) (startAt - offset) / 1_000_000L else SystemClock.elapsedRealtime()
        // currentItemId is set before the lookup, so ticks for this item still match even when it
        // cannot be shown.
        currentItemId = itemId
        val items = playlistItems()
        val index = items.indexOfFirst { it.id == itemId }
        val item = items.getOrNull(index)
        val file = item?.let { cached(it) }
        // A missing item, a null checksum or an absent file is only logged. The ready loop below
        // still starts if the item is in the list.
        if (file == null || !file.exists()) {
            controller.logger.log("error", "wall_no_cache", itemId)
        } else if (item.type == "video") {
            controller.videoLayer.show(file)
            controller.videoLayer.playVideoAt(atMs, !block.audio) {}
        } else {
            controller.videoLayer.showImageAt(atMs, file) {}
        }
        readyJob?.cancel()
        // An item that is not in the active list returns here, after the old ready job has already
        // been cancelled. Otherwise the next item wraps around, so index 2 of 3 gives item 0.
        val next = if (index >= 0) items[(index + 1) % items.size] else return
        readyJob = controller.scope.launch {
            val nextFile = cached(next)
            // Only a missing file that has a URL is downloaded. Ready is sent afterwards whatever
            // the download returns.
            if (nextFile != null && !nextFile.exists() && next.url != null) {
                withContext(Dispatchers.IO) { controller.mediaCache.download(next.url, nextFile.name, next.checksum) }
            }
            // Ready is sent every 500 ms until close, or until the next play cancels this job.
            while (!closed) {
                send(WallMsg("ready", null, null, null, null, null, next.id, null, null, null, null, null, null, 0))
                delay(500)
            }
        }
    }

    private fun onTick(message: WallMsg) {
        // A tick is used only when the offset is known and the tick is for the item this device
        // last played.
        val offset = controller.tracker.offsetNs ?: return
        if (message.itemId != currentItemId) return
        val position = message.positionMs ?: return
        val at = message.at ?: return
        // The leader's position now is its reported position plus the time since the tick on its
        // clock. For example, 5000 ms plus 50 ms gives 5050, and the stored gap is the absolute
        // difference from the local position.
        val leaderPosition = position + (SystemClock.elapsedRealtimeNanos() + offset - at) / 1_000_000L
        controller.latencies.add(abs(controller.videoLayer.current().positionMs - leaderPosition))
    }

    /**
     * Without a manifest the list is empty, so play lookups find nothing.
     */
    private fun playlistItems(): List<ManifestItem> = controller.manifest?.activeItems.orEmpty()

    /**
     * Cache files are named by the checksum with "sha256:" removed, as SyncManager.download names
     * them. An item without a checksum has no file.
     */
    private fun cached(item: ManifestItem) = item.checksum?.removePrefix("sha256:")?.let { controller.mediaCache.fileFor(it) }
}

/*
 * Runs one device's part of a multi-screen video wall: it holds power and network locks, elects or
 * finds a leader over NSD, and, when it leads, serves peers and walks the active playlist so every
 * cell starts each item together. start() sets the cell, rotation and manifest, takes the locks,
 * sets running, and launches the election-or-follow path plus the ping and stats loops on one
 * main-thread scope. Every loop polls running, so stop() ends them by clearing it and cancelling
 * the scope before closing the server, client, NSD and locks. The leading path goes runElection,
 * becomeLeader, playPlaylist, playItem, where acks recorded in the shared map gate each item and a
 * broadcast play message carries a common start instant. A following device reruns the election
 * once lastHeartbeatMs is more than 30 s old.
 */
package unnamed

import android.graphics.Color
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import kg.tablo.player.PlayerActivity
import kg.tablo.player.TabloApp
import kg.tablo.player.net.Manifest
import kg.tablo.player.net.ManifestItem
import kg.tablo.player.net.WallBlock
import kg.tablo.player.net.WallStatsRequest
import kg.tablo.player.wall.WallMsg
import kg.tablo.player.wall.WallMsgCell
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * The layout is only handed to the video layer and the overlay; the controller keeps no reference
 * of its own.
 */
class WallController(
    val activity: PlayerActivity,
    val apiClient: ApiClient,
    val mediaCache: SyncManager,
    layout: FrameLayout,
    val logger: Logger
) {
    val videoLayer = VideoLayer(activity, layout)
    val overlay = WallOverlay(activity, layout)
    val discovery = ServiceDiscovery(activity)
    val tracker = LatencyTracker()
    /**
     * SupervisorJob keeps one failing loop from cancelling its siblings, and Dispatchers.Main lets
     * launched code touch views directly.
     */
    var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    var server: WallLeaderServer? = null
    var leaderClient: WallLeaderClient? = null

    var wakeLock: PowerManager.WakeLock? = null
    var multicastLock: WifiManager.MulticastLock? = null
    var wifiLock: WifiManager.WifiLock? = null
    /**
     * Read by every loop on each pass, so clearing it is what makes the loops return.
     */
    @Volatile var running = false
    @Volatile var manifest: Manifest? = null

    /**
     * Degrees applied to each overlay view so text matches the mounted screen.
     */
    @Volatile var rotation = 0
    /**
     * Sequence number sent with each play broadcast, incremented after it is used.
     */
    var counter = 0L
    var electionJob: Job? = null

    // Heartbeat staleness tracking
    @Volatile var lastHeartbeatMs: Long = SystemClock.elapsedRealtime()

    /**
     * Empty until start() sets it; it seeds each item's ack set.
     */
    @Volatile var myDeviceId: String = ""
    /**
     * Column and row are 1-based, as the index arithmetic in runElection assumes.
     */
    @Volatile var myCell: WallMsgCell = WallMsgCell(1, 1)

    // Per-item ack tracking (itemId → Set<deviceId>)
    val acks = ConcurrentHashMap<String, MutableSet<String>>()

    // Latency samples for stats (ms)
    val latencies = java.util.Collections.synchronizedList(mutableListOf<Long>())

    /**
     * The running guard makes a second call a no-op, and clearing the flag first stops loops that
     * are between delays.
     */
    fun stop() {
        if (!running) return
        running = false
        scope.cancel()
        // Shutdown errors are swallowed so the rest of the cleanup still runs.
        try { server?.stop(1000) } catch (_: Throwable) {}
        server = null
        leaderClient?.close()
        leaderClient = null
        discovery.unregister()
        discovery.stopDiscovery()
        overlay.clear()
        // Each lock is released in its own try, so one failure cannot leave the others held.
        try { wakeLock?.release() } catch (_: Throwable) {}
        wakeLock = null
        try { multicastLock?.release() } catch (_: Throwable) {}
        multicastLock = null
        try { wifiLock?.release() } catch (_: Throwable) {}
        wifiLock = null
        videoLayer.release()
    }

    // ---------------- leader election ---------------------

    suspend fun runElection(block: WallBlock) {
        // Deterministic de-sync: scale election delay by grid position so cells
        // don't all start election at the same instant. Cell index (0-based,
        // row-major) × 400ms + jitter in [0,300].
        val idx = (myCell.row - 1) * block.cols + (myCell.col - 1)
        // Example: in a 3-column wall, cell col 2 row 2 gives idx 1*3+1 = 4, so it waits 1600 to
        // 1900 ms, while cell 1,1 waits only 0 to 300 ms.
        val delayMs = idx * 400L + (0..300).random()
        delay(delayMs)
        // The wall may have been stopped during the wait.
        if (!running) return

        // If anyone is already advertising as a leader for this wall,
        // don't pre-empt them — just connect to them.
        var sawAnother = false
        // Any service found for this wallId sets the flag; host and port are ignored here because
        // followLeader resolves them itself.
        discovery.discover(block.wallId) { _, _ ->
            sawAnother = true
        }
        // The listening window for an existing leader's advertisement.
        delay(800)
        discovery.stopDiscovery()
        if (sawAnother) {
            logger.log("info", "wall_election", "кто-то уже стал ведущим — переподключаюсь")
            followLeader(block)
            return
        }

        logger.log("warn", "wall_election", "становлюсь ведущим: $myDeviceId @ ${myCell.col},${myCell.row}")
        leaderClient?.close()
        // If no manifest is set, it returns without leading; otherwise the block is copied with
        // its role replaced by "leader".
        becomeLeader(manifest ?: return, WallBlock(block.wallId, block.cell, block.cols, block.rows, block.orientation, block.rotation, "leader", block.leader, block.audio))
    }

    fun followLeader(block: WallBlock) {
        // The previous client is closed before the new one replaces it, so at most one leader
        // connection stays referenced.
        val client = WallLeaderClient(this, apiClient.baseDispatcher, block)
        leaderClient?.close()
        leaderClient = client
        val leader = block.leader
        val host = leader?.lan_ip
        if (leader != null && host != null) {
            // Leader address and port from the block take priority over discovery.
            client.connect(leader.port, host)
        } else {
            // No leader info in the block yet — try NSD as a fallback.
            discovery.discover(block.wallId) { foundHost, foundPort -> client.connect(foundPort, foundHost) }
        }
    }

    suspend fun monitorLeader(block: WallBlock) {
        // Falls back to re-election if we haven't heard from the leader in 30s.
        do {
            if (!running) return
            // Checks about once a second, so election starts between 30 and 31 s after the last
            // heartbeat.
            delay(1000)
        } while (SystemClock.elapsedRealtime() - lastHeartbeatMs <= 30_000L)
        // Re-election uses the same grid-based delay, so the cell with the lowest index usually
        // becomes leader first.
        runElection(block)
    }

    suspend fun sendPings() {
        while (running) {
            TabloApp.instance.touchActivityTime()
            // minRtt is cleared before each burst of eight pings sent 150 ms apart, followed by a
            // 30 s pause, about 31.2 s per cycle.
            tracker.minRtt = Long.MAX_VALUE
            repeat(8) {
                leaderClient?.send(WallMsg(
                    "ping", null, null,
                    SystemClock.elapsedRealtimeNanos(), null, null, null, null, null, null, null, null, null, 0
                ))
                delay(150)
            }
            delay(30_000)
        }
    }

    fun watchLeader(block: WallBlock) {
        if (!running) return
        // Cancelling the previous watcher keeps a single monitor per controller.
        electionJob?.cancel()
        electionJob = scope.launch { monitorLeader(block) }
    }

    fun becomeLeader(manifest: Manifest, block: WallBlock) {
        // Port 9590 is used when the block carries no leader info, and the same value is
        // advertised below.
        val newServer = WallLeaderServer(block.leader?.port ?: 9590, WallLeaderHost(this))
        val error = runCatching { newServer.start() }.exceptionOrNull()
        if (error != null) {
            logger.log("error", "wall_server_failed", error.message ?: "?")
            // A server that failed to bind stops the wall: every running loop ends and the locks
            // are released.
            stop()
            return
        }
        // The server is stored only after it started successfully.
        server = newServer

        // Advertise this device as the wall's leader over NSD.
        val wallId = block.wallId
        val port = block.leader?.port ?: 9590
        val info = NsdServiceInfo()
        // The service name uses only the first 12 characters of the wall id, so the full id goes
        // into the wall_id attribute.
        info.serviceName = "tablo-wall-" + wallId.take(12)
        info.serviceType = "_tablo-wall._tcp."
        info.port = port
        // If setting the attribute throws, the service is still registered without it.
        try { info.setAttribute("wall_id", wallId) } catch (_: Throwable) {}
        val listener = WallRegistrationListener()
        // Stored on discovery, whose unregister() stop() calls.
        discovery.registrationListener = listener
        runCatching { discovery.nsdManager.registerService(info, NsdManager.PROTOCOL_DNS_SD, listener) }
            .exceptionOrNull()?.let { Log.w("TabloWallDiscovery", "registerService threw: " + it.message) }

        // Playback starts only after the server is up, so peers can ack and receive play messages.
        scope.launch { playPlaylist(manifest, block) }
    }

    // ---------------- overlays ----------------

    fun showCellId(seconds: Int) {
        if (!running) return
        val col = myCell.col
        val row = myCell.row
        val rot = rotation
        // Clearing first means only one overlay is shown at a time.
        overlay.clear()
        val view = TextView(overlay.activity)
        view.text = "$col,$row"
        view.textSize = 120f
        view.setTextColor(Color.WHITE)
        view.gravity = Gravity.CENTER
        // ARGB 0xCC000000 is mostly opaque black, so the video stays faintly visible behind the
        // cell label.
        view.setBackgroundColor(0xCC000000.toInt())
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        view.rotation = rot.toFloat()
        overlay.container.addView(view)
        overlay.current = view
        // The delayed removal targets this view only, so it does not remove a newer overlay shown
        // in the meantime.
        view.postDelayed({ overlay.remove(view) }, seconds * 1000L)
    }

    fun showInteractiveOverlay(seconds: Int) {
        if (!running) return
        val rot = rotation
        // Lets the interactive view close itself before the timeout.
        val onDone = { overlay.clear() }
        overlay.clear()
        val view: View = InteractiveOverlayView(overlay.activity, onDone)
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        view.rotation = rot.toFloat()
        overlay.container.addView(view)
        overlay.current = view
        view.postDelayed({ overlay.remove(view) }, seconds * 1000L)
    }

    // ---------------- playback loop ----------------

    suspend fun playItem(item: ManifestItem, block: WallBlock) {
        // The "sha256:" prefix is stripped and the bare hash is the cache key; a null checksum
        // means the item cannot be cached.
        val hash = item.checksum?.removePrefix("sha256:")
        val file = hash?.let { mediaCache.fileFor(it) }

        // If the cache is missing this hash, fetch it on demand.
        val resolved = if (hash != null && file != null && file.exists()) {
            file
        } else {
            TabloApp.instance.touchActivityTime()
            if (hash != null && item.url != null) {
                logger.log("warn", "wall_downloading", item.id)
                val downloaded = withContext(Dispatchers.IO) { mediaCache.download(item.url, hash, item.checksum) }
                // On a failed download it falls back to the original file, which the check below
                // then rejects.
                if (downloaded) mediaCache.fileFor(hash) else file
            } else file
        }

        if (resolved == null || !resolved.exists()) {
            logger.log("error", "wall_no_cache", item.id)
            // The 2 s pause keeps a run of uncached items from spinning the playlist loop.
            delay(2_000)
            return
        }

        val asset = resolved
        // Wait for all peers to ack within 10s.
        acks[item.id] = ConcurrentHashMap.newKeySet<String>().apply { add(myDeviceId) }
        val deadline = SystemClock.elapsedRealtime() + 10_000L
        // Waits up to 10 s; after the deadline the item plays anyway with whatever acks arrived.
        while (SystemClock.elapsedRealtime() < deadline && running) {
            val got = acks[item.id] ?: emptySet<String>()
            val peers = server?.let { s -> s.peerIds() } ?: emptySet()
            // Breaks once the acks cover every connected peer plus this device; with no server,
            // only this device is needed.
            if (got.containsAll(peers + myDeviceId)) break
            delay(200)
        }
        if (!running) return

        // Schedule play on every cell at the same future instant.
        val execAt = SystemClock.elapsedRealtimeNanos() + 2_000_000_000L
        server?.broadcast(WallMsg(
            "play", null, null, null, null, null,
            item.id,
            execAt,
            counter++, null, null, null, null, 0
        ))
        val now = SystemClock.elapsedRealtime()
        val localPlayAt = now + 2_000L
        // Start the asset on this device at the agreed instant.
        if (item.type == "video") {
            videoLayer.show(asset)
            // Video is muted unless the block enables audio.
            videoLayer.playVideoAt(localPlayAt, !block.audio) {}
        } else {
            videoLayer.showImageAt(localPlayAt, asset) {}
        }
        // Example: a null duration gives 10 000 ms, and 0 s is raised to the 1000 ms minimum.
        val durationMs = ((item.durationSec ?: 10) * 1000L).coerceAtLeast(1000L)
        // The end is measured from localPlayAt, so each item takes the 2 s lead plus its duration.
        val end = localPlayAt + durationMs
        while (SystemClock.elapsedRealtime() < end && running) {
            delay(1_000)
            TabloApp.instance.touchActivityTime()
            val posMs = videoLayer.current().positionMs
            // Each second, peers get the playback position with a send timestamp.
            server?.broadcast(WallMsg(
                "tick", null, null, null, null, null,
                item.id, null, null,
                posMs,
                SystemClock.elapsedRealtimeNanos(), null, null, 0
            ))
        }
    }

    suspend fun playPlaylist(manifest: Manifest, block: WallBlock) {
        var i = 0
        while (running) {
            TabloApp.instance.touchActivityTime()
            // Reading the field on each pass lets a newer manifest take effect at the next item.
            val current = this.manifest ?: manifest
            val key = current.activePlaylist
            val items = key?.let { current.playlists[it]?.items } ?: emptyList()
            if (items.isEmpty()) {
                logger.log("warn", "wall_empty_playlist", block.wallId)
                delay(2_000)
                continue
            }
            // The modulo keeps the index in range even if the playlist shrinks.
            val item = items[i % items.size]
            playItem(item, block)
            i++
        }
    }

    suspend fun reportStats(blockId: String) {
        while (running) {
            delay(60_000)
            TabloApp.instance.touchActivityTime()
            // Sorting inside the lock is needed because iterating a synchronized list is not
            // atomic.
            val snapshot = synchronized(latencies) { latencies.sorted() }
            val avg = if (snapshot.isEmpty()) null
            else {
                // Holds the 50th and 95th percentiles, not an average.
                percentile(snapshot, 0.5) to percentile(snapshot, 0.95)
            }
            val rtt = if (tracker.minRtt == Long.MAX_VALUE) -1L
            else tracker.minRtt / 1_000_000L
            val request = WallStatsRequest(blockId, avg?.first, avg?.second, rtt, 0)

            // POST to backend via existing ApiClient — best-effort.
            try {
                // Stats are best-effort and never stop the loop.
                apiClient.postWallStats(request)
            } catch (_: Exception) {
                // Failures are ignored; the next round reports again.
            }
            // The p95 latency and min RTT are also sent to the leader.
            leaderClient?.send(WallMsg(
                "status", null, null, null, null, null, null, null, null, null, null,
                avg?.second,
                if (tracker.minRtt == Long.MAX_VALUE) -1L else tracker.minRtt / 1_000_000L, 0
            ))
        }
    }

    /**
     * Starts this device's part of the wall: its cell, rotation and manifest, the locks, then the
     * election (role leader) or following the leader, plus the ping and stats loops. stop() undoes it.
     */
    fun start(block: WallBlock, manifest: Manifest, deviceId: String) {
        myDeviceId = deviceId
        myCell = WallMsgCell(block.cell.col, block.cell.row)
        rotation = block.rotation
        this.manifest = manifest
        val power = activity.getSystemService(android.content.Context.POWER_SERVICE) as PowerManager
        // If acquiring fails, the lock stays null and start continues.
        wakeLock = runCatching { power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tablo:wall").apply { acquire() } }.getOrNull()
        val wifi = activity.applicationContext.getSystemService(android.content.Context.WIFI_SERVICE) as? WifiManager
        @Suppress("DEPRECATION")
        wifiLock = runCatching { wifi?.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "tablo:wall")?.apply { acquire() } }.getOrNull()
        multicastLock = runCatching { wifi?.createMulticastLock("tablo:wall")?.apply { acquire() } }.getOrNull()
        // running is set before launching, since each coroutine checks it first.
        running = true
        scope.launch {
            // A block marked leader still holds an election; any other role follows and starts the
            // heartbeat watch.
            if (block.role == "leader") runElection(block) else {
                followLeader(block)
                watchLeader(block)
            }
        }
        scope.launch { sendPings() }
        scope.launch { reportStats(block.wallId) }
    }

    companion object {
        fun percentile(sorted: List<Long>, p: Double): Long {
            // Example: with 10 samples, p 0.95 gives index 9, the largest, and p 0.5 gives index
            // 5; callers pass only non-empty lists.
            val idx = ((sorted.size.toDouble()) * p).toInt().coerceAtMost(sorted.size - 1)
            return sorted[idx]
        }
    }
}

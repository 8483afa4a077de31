/*
 * pairDevice sends a pairing request. On success it saves the device token and id and opens the
 * player. On failure it re-enables the submit button and shows the error. periodicTasks runs one
 * round of background work, and attempts.count decides which steps run. It sends a heartbeat,
 * dispatches the returned commands, sometimes syncs or updates, and restarts the process if
 * playback looks stuck. Each failing step is logged and does not stop the steps after it.
 */
package unnamed

import android.content.Intent
import android.util.Log
import kg.tablo.player.PairActivity
import kg.tablo.player.PlayerActivity
import kg.tablo.player.R
import kg.tablo.player.TabloApp
import kg.tablo.player.net.HeartbeatRequest
import kg.tablo.player.service.PlayerService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pairDevice(api: ApiClient, prefs: AppStorage, activity: PairActivity, code: String) {
    // runCatching turns any exception into a Result, which fold then splits into the success and
    // failure branches.
    val result = withContext(Dispatchers.IO) {
        runCatching {
            api.pair(capabilities(activity, code))
        }
    }

    result.fold(
        onSuccess = { pair ->
            prefs.prefs.edit().putString("device_token", pair.deviceToken).apply()
            prefs.prefs.edit().putString("device_id", pair.deviceId).apply()
            activity.startActivity(Intent(activity, PlayerActivity::class.java))
            activity.finish()
        },
        onFailure = { e ->
            activity.binding.submitButton.isEnabled = true
            activity.binding.statusText.text = activity.getString(R.string.pair_error, e.message ?: "?")
        },
    )
}

suspend fun periodicTasks(app: TabloApp, service: PlayerService, attempts: AttemptCounter) {
    runCatching {
        val api = app.api
        val hash = app.prefs.prefs.getString("manifest_hash", null)
        // Integer division gives whole MiB, for example 1610612736 bytes gives 1536.
        val freeMb = (app.sync.syncManager.storageDir.usableSpace / 1024 / 1024).toInt()
        val hb = api.heartbeat(HeartbeatRequest(hash, freeMb))
        for (cmd in hb.commands) {
            service.handleCommand(cmd.id, cmd.type, cmd.payload)
        }
    }.onFailure { Log.w("TabloService", "heartbeat: ${it.message}") }

    // A count of 0 also passes, so sync runs at 0, 5, 10 and so on.
    if (attempts.count % 5 == 0) {
        runCatching { app.sync.runSync() }
            .onFailure { Log.w("TabloService", "periodic sync: ${it.message}") }
    }

    // The count > 0 test skips 0, so updates run at 60, 120 and so on.
    if (attempts.count > 0 && attempts.count % 60 == 0) {
        runCatching { updateApp(service) }
            .onFailure { Log.w("TabloService", "periodic update: ${it.message}") }
    }

    // The watchdog only runs once a device token has been stored.
    if (app.prefs.prefs.getString("device_token", null) != null) {
        val stuckMs = System.currentTimeMillis() - app.lastActivityTime
        // 5 * 60 * 1000 is 300000 ms, or five minutes.
        if (stuckMs > 5 * 60 * 1000) {
            Log.e("TabloService", "playback watchdog: no tick for ${stuckMs}ms, restarting process")
            // The relaunch is scheduled before the kill because nothing after killProcess in this
            // process can be relied on to run.
            app.scheduleRelaunch()
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }
}

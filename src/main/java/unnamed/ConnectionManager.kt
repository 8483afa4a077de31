/*
 * Keeps one WebSocket session while running is true: connect opens it when a token is stored, and
 * a missing token, a failed open, a close or a failure posts another connect to the main looper 5
 * s later. Each text frame is decoded as a WsMessage and passed to the onMessage function; frames
 * that fail to decode are logged and dropped. StatusCallback is such a function: it decodes the
 * payload of a "command" message as a Command and runs it through the service, ignoring other
 * types.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import kg.tablo.player.TabloApp
import kg.tablo.player.net.Command
import kg.tablo.player.net.WsMessage
import kg.tablo.player.service.PlayerService
import kotlinx.serialization.KSerializer
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.atomic.AtomicBoolean

/** Keeps a WebSocket to the server while running and hands each pushed message on. */
class ConnectionManager(private val api: ApiClient, private val onMessage: (WsMessage) -> Unit) : WebSocketListener() {
    /**
     * Checked by connect and retry, so setting it false ends the reconnect loop.
     */
    val running = AtomicBoolean(false)
    @Volatile var session: WebSocket? = null
    private val handler = Handler(Looper.getMainLooper())

    fun connect() {
        if (!running.get()) return
        if (api.token() == null) {
            retry()
            return
        }
        // runCatching covers errors thrown while building the request, such as a malformed base
        // URL; network errors arrive later in onFailure.
        session = runCatching { api.openSession(this) }.getOrElse { retry(); null }
    }

    private fun retry() {
        if (running.get()) handler.postDelayed({ connect() }, 5000)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        @Suppress("UNCHECKED_CAST")
        val serializer = WsMessage.`$serializer`.INSTANCE as KSerializer<WsMessage>
        val message = runCatching { api.json.decodeFromString(serializer, text) }
            .getOrElse { Log.w("TabloWs", "bad message: ${it.message}"); return }
        onMessage(message)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answers the server's close with the normal code 1000, completing the close handshake so
        // onClosed follows.
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = lost(webSocket)

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Log.w("TabloWs", "connection failed: ${t.message}")
        lost(webSocket)
    }

    private fun lost(webSocket: WebSocket) {
        // Only the current session is cleared, so a late callback from an older socket leaves a
        // newer session in place.
        if (session === webSocket) session = null
        retry()
    }
}

/** Mode 1: a pushed "command" runs through the service like a heartbeat command. */
class StatusCallback(private val service: PlayerService, private val app: TabloApp, private val mode: Byte) :
    (WsMessage) -> Unit {
    override fun invoke(message: WsMessage) {
        when (message.type) {
            "command" -> {
                // A command message without a payload is dropped.
                val payload = message.payload ?: return
                @Suppress("UNCHECKED_CAST")
                val serializer = Command.`$serializer`.INSTANCE as KSerializer<Command>
                val command = app.api.json.decodeFromJsonElement(serializer, payload)
                service.handleCommand(command.id, command.type, command.payload)
            }
        }
    }
}

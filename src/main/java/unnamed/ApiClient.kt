/*
 * Sends the device's HTTP calls through one shared OkHttp client: each path is joined to the
 * stored base URL, the stored token is added when present, JSON bodies are encoded with kotlinx
 * serialization, and execute turns error statuses into IOExceptions. The calls run on the caller's
 * thread, except postWallStats, which switches to the IO dispatcher, and openSession, which OkHttp
 * connects in the background. The same client opens the WebSocket session.
 */
package unnamed

import android.content.Context
import kg.tablo.player.net.HeartbeatRequest
import kg.tablo.player.net.HeartbeatResponse
import kg.tablo.player.net.ImpressionRequest
import kg.tablo.player.net.LogEntry
import kg.tablo.player.net.Manifest
import kg.tablo.player.net.PairRequest
import kg.tablo.player.net.PairResponse
import kg.tablo.player.net.WallStatsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import okhttp3.Dispatcher
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/** The device API under {api_base}/api/v1/device/; every call but pair carries the Bearer token. */
class ApiClient(private val context: Context, private val storage: AppStorage) {
    /**
     * ignoreUnknownKeys lets fields the server adds pass without failing decoding.
     */
    @JvmField val json = Json { ignoreUnknownKeys = true }

    /**
     * Connects time out after 15 s and reads after 60 s; the 30 s ping interval applies to web
     * sockets, keeping the session alive.
     */
    @JvmField val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .pingInterval(30, TimeUnit.SECONDS)
        .build()

    val baseDispatcher: Dispatcher get() = httpClient.dispatcher

    fun baseUrl(): String = (storage.prefs.getString("api_base", null) ?: "https://api.example").trimEnd('/')

    fun token(): String? = storage.prefs.getString("device_token", null)

    private fun request(path: String): Request.Builder {
        val builder = Request.Builder().url(baseUrl() + "/api/v1/device/" + path)
        // The header is added only when a token is stored.
        token()?.let { builder.header("Authorization", "Bearer $it") }
        return builder
    }

    /** Runs the call; null for 304 and empty bodies, an IOException for any other non-2xx. */
    private fun execute(request: Request): String? =
        httpClient.newCall(request).execute().use { response ->
            if (response.code == 304) return null
            // The body is read before the status check so the error message can carry up to 200
            // characters of it.
            val body = response.body?.string()
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}: ${body.orEmpty().take(200)}")
            // An empty body becomes null, the same result as 304.
            body?.ifEmpty { null }
        }

    private fun <T> postJson(path: String, serializer: Any, value: T): String? {
        @Suppress("UNCHECKED_CAST")
        val text = json.encodeToString(serializer as KSerializer<T>, value)
        return execute(request(path).post(text.toRequestBody(JSON)).build())
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> decode(serializer: Any, text: String?): T =
        json.decodeFromString(serializer as KSerializer<T>, text ?: throw IOException("empty response"))

    fun pair(request: PairRequest): PairResponse =
        decode(PairResponse.`$serializer`.INSTANCE, postJson("pair", PairRequest.`$serializer`.INSTANCE, request))

    fun heartbeat(request: HeartbeatRequest): HeartbeatResponse =
        decode(HeartbeatResponse.`$serializer`.INSTANCE, postJson("heartbeat", HeartbeatRequest.`$serializer`.INSTANCE, request))

    /** Null when the server answers 304 for the stored hash. */
    fun fetchManifest(hash: String?): Manifest? {
        val builder = request("manifest")
        // The stored hash is sent quoted as an ETag; a 304 answer makes this return null.
        if (hash != null) builder.header("If-None-Match", "\"$hash\"")
        val text = execute(builder.build()) ?: return null
        return decode(Manifest.`$serializer`.INSTANCE, text)
    }

    fun ackCommand(id: String) {
        execute(request("commands/$id/ack").post("{}".toRequestBody(JSON)).build())
    }

    fun uploadScreenshot(jpeg: ByteArray) {
        execute(request("screenshot").post(jpeg.toRequestBody("image/jpeg".toMediaType())).build())
    }

    /** Writes a newer APK to target; false when the server has nothing newer (204). */
    fun downloadUpdate(versionCode: Int, target: File): Boolean =
        httpClient.newCall(request("app?version_code=$versionCode").build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            // 204 is checked after isSuccessful because 204 counts as success; the target file is
            // written only for other 2xx answers.
            if (response.code == 204) return false
            target.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
            true
        }

    suspend fun postWallStats(request: WallStatsRequest) {
        // The response body is discarded; only errors reach the caller.
        withContext(Dispatchers.IO) { postJson("wall-stats", WallStatsRequest.`$serializer`.INSTANCE, request) }
    }

    fun postImpression(request: ImpressionRequest) {
        postJson("impressions", ImpressionRequest.`$serializer`.INSTANCE, request)
    }

    fun postLogs(entry: LogEntry) {
        postJson("logs", LogEntry.`$serializer`.INSTANCE, entry)
    }

    /**
     * The handshake request carries the same URL scheme and token as the other calls; connection
     * events arrive later on the listener.
     */
    fun openSession(listener: WebSocketListener): WebSocket = httpClient.newWebSocket(request("ws").build(), listener)

    fun versionCode(): Int {
        @Suppress("DEPRECATION")
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}

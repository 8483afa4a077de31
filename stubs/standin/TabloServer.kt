// Server stand-in: a plain replacement for the signage backend (which commands many devices and is
// not rebuilt here). It speaks the device API under /api/v1/device/ on a loopback port: pairing with
// the codes it prints, heartbeat with queued commands, the manifest built from a content folder
// (hash and each sha256 computed from the files), media, acks, screenshots, impressions, logs,
// wall stats, the app update, and a WebSocket that pushes commands. Commands typed on standard
// input (e.g. "identify 15") are queued and pushed. Every request is printed.
package standin

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class TabloServer(private val content: File, private val wall: Boolean = false, private val log: (String) -> Unit = ::println) {
    class Device(val index: Int, val token: String, val id: String) {
        val commands = CopyOnWriteArrayList<JsonObject>()
        val sockets = CopyOnWriteArrayList<WebSocket>()
    }

    private val server = MockWebServer()
    private val json = Json { prettyPrint = false }
    private val nextCommand = AtomicInteger(1)
    private val wallTemplate = if (wall) json.parseToJsonElement(File(content, "wall.json").readText()).jsonObject else null
    private val cells = (wallTemplate?.get("cells") as? JsonArray)?.size ?: 1

    /** One pairing code per screen: the wall's cells in order, else one. */
    val codes: List<String> = List(cells) { "%06d".format((100000..999999).random()) }
    val devices = ConcurrentHashMap<String, Device>()

    /** Everything the server received: "METHOD path body". */
    val received = CopyOnWriteArrayList<String>()

    val baseUrl: String get() = server.url("/").toString().trimEnd('/')

    fun start(port: Int = 0) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getLoopbackAddress(), port)
        log("stand-in server on $baseUrl, pairing code(s): ${codes.joinToString(" ")}")
    }

    fun shutdown() = server.shutdown()

    /** Queues a command for every paired device and pushes it on their WebSockets. */
    fun command(type: String, seconds: Int? = null): String {
        val id = "c" + nextCommand.getAndIncrement()
        val command = buildJsonObject {
            put("id", id)
            put("type", type)
            put("payload", buildJsonObject { if (seconds != null) put("duration_sec", seconds) })
        }
        val push = buildJsonObject { put("type", "command"); put("payload", command) }.toString()
        for (device in devices.values) {
            device.commands.add(command)
            device.sockets.forEach { it.send(push) }
        }
        log("queued $type ($id) for ${devices.size} device(s)")
        return id
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.path ?: "/"
        val body = if (request.getHeader("Content-Type")?.startsWith("application/json") == true) request.body.readUtf8() else "${request.bodySize} bytes"
        received.add("${request.method} $path $body")
        log("<- ${request.method} $path $body")
        if (path.startsWith("/media/")) return media(path.removePrefix("/media/"))
        val route = path.removePrefix("/api/v1/device/").substringBefore('?')
        if (route == "pair") return pair(body)
        val device = devices[request.getHeader("Authorization")?.removePrefix("Bearer ")]
            ?: return MockResponse().setResponseCode(401).setBody("""{"error":"unauthorized"}""")
        return when {
            route == "heartbeat" -> ok(buildJsonObject { put("commands", JsonArray(device.commands.toList())) })
            route == "manifest" -> manifestResponse(device, request.getHeader("If-None-Match"))
            route.startsWith("commands/") && route.endsWith("/ack") -> {
                val id = route.removePrefix("commands/").removeSuffix("/ack")
                device.commands.removeAll { it["id"]?.jsonPrimitive?.content == id }
                MockResponse().setResponseCode(204)
            }
            route == "app" -> update(path.substringAfter("version_code=", "0").toIntOrNull() ?: 0)
            route == "ws" -> MockResponse().withWebSocketUpgrade(socketListener(device))
            route in setOf("screenshot", "impressions", "logs", "wall-stats") -> MockResponse().setResponseCode(204)
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun pair(body: String): MockResponse {
        val code = runCatching { json.parseToJsonElement(body).jsonObject["pairing_code"]?.jsonPrimitive?.content }.getOrNull()
        val index = codes.indexOf(code)
        if (index < 0 || devices.values.any { it.index == index }) {
            return MockResponse().setResponseCode(400).setBody("""{"error":"unknown pairing code"}""")
        }
        val device = Device(index, "token-${index + 1}-${(100000..999999).random()}", "device-${index + 1}")
        devices[device.token] = device
        log("paired ${device.id} with code $code")
        return ok(buildJsonObject { put("device_token", device.token); put("device_id", device.id) })
    }

    /** The content folder's manifest.json with url, checksum and size filled from each item's (and nested asset's) file. */
    fun manifest(device: Device): JsonObject {
        val template = json.parseToJsonElement(File(content, "manifest.json").readText()).jsonObject
        val playlists = template["playlists"]!!.jsonObject.mapValues { (_, playlist) ->
            val items = playlist.jsonObject["items"] as JsonArray
            JsonObject(mapOf("items" to JsonArray(items.map { withFile(it.jsonObject) })))
        }
        val fields = template.toMutableMap()
        fields["playlists"] = JsonObject(playlists)
        wallTemplate?.let {
            fields["wall"] = wallBlock(it, device)
            fields["default_playlist_id"] = it["playlist"]!!
        }
        val hash = sha256(JsonObject(fields).toString().toByteArray())
        return JsonObject(mapOf("manifest_hash" to JsonPrimitive(hash)) + fields)
    }

    private fun withFile(item: JsonObject): JsonObject {
        val name = item["file"]?.jsonPrimitive?.content ?: return item
        val file = File(content, name)
        val fields = item.toMutableMap()
        fields.remove("file")
        item["assets"]?.let { assets -> fields["assets"] = JsonArray(assets.jsonArray.map { withFile(it.jsonObject) }) }
        fields["url"] = JsonPrimitive("$baseUrl/media/$name")
        if (item["type"]?.jsonPrimitive?.content != "menuboard") {
            fields["checksum"] = JsonPrimitive("sha256:" + sha256(file.readBytes()))
            fields["size_bytes"] = JsonPrimitive(file.length())
        }
        return JsonObject(fields)
    }

    private fun wallBlock(template: JsonObject, device: Device): JsonObject {
        val cells = template["cells"] as JsonArray
        val cell = cells[device.index].jsonObject
        val port = template["port"]!!.jsonPrimitive.int
        return buildJsonObject {
            put("wall_id", template["wall_id"]!!)
            put("cell", buildJsonObject { put("col", cell["col"]!!); put("row", cell["row"]!!) })
            put("cols", template["cols"]!!)
            put("rows", template["rows"]!!)
            put("role", cell["role"]!!)
            put("audio", template["audio"] ?: JsonPrimitive(false))
            val leader = cells.indexOfFirst { it.jsonObject["role"]?.jsonPrimitive?.content == "leader" }
            put("leader", buildJsonObject { put("device_id", "device-${leader + 1}"); put("lan_ip", server.hostName); put("port", port) })
        }
    }

    private fun manifestResponse(device: Device, ifNoneMatch: String?): MockResponse {
        val manifest = manifest(device)
        val hash = manifest["manifest_hash"]!!.jsonPrimitive.content
        if (ifNoneMatch?.trim('"') == hash) return MockResponse().setResponseCode(304)
        return ok(manifest)
    }

    private fun media(name: String): MockResponse {
        val file = File(content, name)
        if (name.contains("..") || !file.isFile) return MockResponse().setResponseCode(404)
        return MockResponse().setBody(Buffer().write(file.readBytes()))
    }

    /** The newest app-<versionCode>.apk in the content folder when it is newer than the device's. */
    private fun update(versionCode: Int): MockResponse {
        val newest = content.listFiles().orEmpty()
            .mapNotNull { f -> Regex("app-(\\d+)\\.apk").matchEntire(f.name)?.let { it.groupValues[1].toInt() to f } }
            .maxByOrNull { it.first }
        if (newest == null || newest.first <= versionCode) return MockResponse().setResponseCode(204)
        return MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
            .setBody(Buffer().write(newest.second.readBytes()))
    }

    private fun socketListener(device: Device) = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            device.sockets.add(webSocket)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            device.sockets.remove(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            device.sockets.remove(webSocket)
        }
    }

    private fun ok(body: JsonElement) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    companion object {
        fun sha256(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}

/** Arguments: [--port N] [--content DIR] [--wall]; then one command a line, e.g. "identify 15", "quit". */
fun main(args: Array<String>) {
    val port = args.indexOf("--port").takeIf { it >= 0 }?.let { args[it + 1].toInt() } ?: 8080
    val content = args.indexOf("--content").takeIf { it >= 0 }?.let { File(args[it + 1]) } ?: File("stubs/standin/content")
    val server = TabloServer(content, wall = "--wall" in args)
    server.start(port)
    while (true) {
        // Without standard input (e.g. run in the background) it serves until killed.
        val line = readLine()?.trim() ?: Thread.currentThread().join().let { break }
        if (line.isEmpty()) continue
        if (line == "quit") break
        val parts = line.split(Regex("\\s+"))
        server.command(parts[0], parts.getOrNull(1)?.toIntOrNull())
    }
    server.shutdown()
}

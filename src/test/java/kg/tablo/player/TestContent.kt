package kg.tablo.player

import android.os.Looper
import kg.tablo.player.net.PairRequest
import org.robolectric.Shadows.shadowOf
import standin.TabloServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.time.Duration
import java.util.zip.CRC32
import java.util.zip.Deflater

/** Media made by the tests, a content folder for the stand-in, and a device paired with it. */
object TestContent {
    /** A solid-colour PNG. */
    fun png(rgb: Int, width: Int = 8, height: Int = 8): ByteArray {
        // Each row is a 0 filter byte and then three bytes per pixel: an 8x8 image is 8 × 25 = 200
        // bytes.
        val raw = ByteArrayOutputStream()
        repeat(height) {
            raw.write(0)
            repeat(width) { raw.write(rgb shr 16 and 255); raw.write(rgb shr 8 and 255); raw.write(rgb and 255) }
        }
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        // The CRC covers the chunk type and body, not the length.
        fun chunk(type: String, body: ByteArray) {
            data.writeInt(body.size)
            val crc = CRC32()
            crc.update(type.toByteArray() + body)
            data.write(type.toByteArray() + body)
            data.writeInt(crc.value.toInt())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(byteArrayOf(8, 2, 0, 0, 0)).array())
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        // One deflate call into 4096 bytes, which easily holds the 200 raw bytes of an 8x8 image.
        val compressed = ByteArray(4096).let { it.copyOf(deflater.deflate(it)) }
        chunk("IDAT", compressed)
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    /** A short 8 kHz mono WAV, which ExoPlayer plays under Robolectric. */
    fun wav(millis: Int = 300): ByteArray {
        // 8 samples per millisecond at 8000 Hz: 2000 ms gives 16000 samples, or 32000 data bytes.
        val samples = 8 * millis
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size is the whole file less its first 8 bytes: 36 + data.
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
        // PCM, mono, 8000 Hz, 16000 bytes a second, 2 bytes per sample, 16 bits.
        buffer.putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(samples * 2)
        // A square wave with a period of 16 samples, which is 500 Hz.
        repeat(samples) { buffer.putShort((if (it % 16 < 8) 3000 else -3000).toShort()) }
        return buffer.array()
    }

    /** A content folder: manifest.json from the items (JSON objects), the files beside it. */
    fun folder(items: String, files: Map<String, ByteArray>, extra: String = ""): File {
        val dir = Files.createTempDirectory("content").toFile()
        // Any extra JSON goes before "playlists" and has to end with a comma. Empty items give an
        // empty playlist.
        File(dir, "manifest.json").writeText("""{"default_playlist_id":"main",$extra"playlists":{"main":{"items":[$items]}}}""")
        files.forEach { (name, bytes) -> File(dir, name).writeBytes(bytes) }
        return dir
    }

    /** Starts the stand-in on a free loopback port. */
    fun server(content: File, wall: Boolean = false) = TabloServer(content, wall, log = {}).apply { start() }

    /** Pairs this device with the stand-in as pairDevice does, storing its URL, token and id. */
    fun pair(server: TabloServer, code: String = server.codes[0]) {
        val app = TabloApp.instance
        app.prefs.prefs.edit().putString("api_base", server.baseUrl).commit()
        val response = app.api.pair(PairRequest(code, "test", 1920, 1080, "Android"))
        app.prefs.prefs.edit().putString("device_token", response.deviceToken).putString("device_id", response.deviceId).commit()
    }

    /** Runs the main looper alongside real threads until the condition holds (or the time is up). */
    fun idleUntil(seconds: Int = 15, step: Long = 100, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        // Each step moves the looper's clock on by step ms but sleeps only 10 ms, so looper time
        // runs ahead of real time.
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(10)
        }
        // Checked once more after the deadline, so a condition that is met late is still seen.
        return condition()
    }
}

/*
 * Exercises the sync path: manifest fetch, media download into a cache keyed by SHA-256, the
 * stored manifest file and hash, cache clearing, checksum refusal, and cleanup when disk space
 * runs out. The folder's manifest names one image, a.png in blue; the grey b.png is used only by
 * the checksum and cleanup tests. sync is read through TabloApp on each use.
 */
package kg.tablo.player

import kg.tablo.player.net.Manifest
import kg.tablo.player.service.PlayerService
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.TabloServer
import standin.TabloServer.Companion.sha256
import unnamed.CacheKind
import unnamed.SyncManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private val blue = TestContent.png(0x1e6ec8)
    private val grey = TestContent.png(0x808080)
    /**
     * b.png sits in the folder but is not named by the default manifest.
     */
    private val folder = TestContent.folder("""{"id":"a","type":"image","file":"a.png"}""", mapOf("a.png" to blue, "b.png" to grey))
    private val server: TabloServer = TestContent.server(folder)
    private val sync get() = TabloApp.instance.sync

    @After
    fun stop() = server.shutdown()

    @Test
    fun syncDownloadsTheFilesWritesTheManifestStoresItsHashAndPublishesIt() {
        TestContent.pair(server)
        // runSync returns true when it took a new manifest.
        assertTrue(runBlocking { sync.runSync() })
        val manifest = sync.manifestRepository.value!!
        assertEquals(manifest.manifestHash, TabloApp.instance.prefs.prefs.getString("manifest_hash", null))
        // Cached files are named by the SHA-256 of their bytes.
        assertTrue(sync.syncManager.fileFor(sha256(blue)).exists())
        // The manifest written to disk must decode equal to the published one.
        assertEquals(manifest, sync.manifestStore.json.decodeFromString(Manifest.serializer(), sync.manifestStore.file.readText()))
        // unchanged: the server answers 304 to the stored hash
        assertFalse(runBlocking { sync.runSync() })
    }

    @Test
    fun clearCacheEmptiesTheCacheAndSyncsAgain() {
        TestContent.pair(server)
        runBlocking { sync.runSync() }
        val cache = sync.syncManager
        cache.fileFor("old").writeText("stale")
        val service = Robolectric.buildService(PlayerService::class.java).get()
        service.handleCommand("c", "clear_cache", JsonObject(emptyMap()))
        // Right after the command the state is already CLEARING, before any looper step.
        assertEquals(CacheKind.CLEARING, sync.state.value)
        assertTrue(TestContent.idleUntil { sync.state.value == CacheKind.IDLE })
        assertFalse(cache.fileFor("old").exists())
        assertTrue(cache.fileFor(sha256(blue)).exists())
        // a.png is fetched twice: by the first sync and by the sync after clearing.
        assertEquals(2, server.received.count { it.startsWith("GET /media/a.png") })
    }

    @Test
    fun aDownloadWhoseSha256DoesNotMatchIsRefused() {
        TestContent.pair(server)
        val cache = sync.syncManager
        val url = server.baseUrl + "/media/a.png"
        // The blue file checked against grey's hash fails and leaves neither the final file nor
        // its .part file.
        assertFalse(cache.download(url, "bad", "sha256:" + sha256(grey)))
        assertFalse(cache.fileFor("bad").exists())
        assertFalse(File(cache.storageDir, "bad.part").exists())
        // The prefix and hex digits compare without regard to case.
        assertTrue(cache.download(url, "good", "SHA256:" + sha256(blue).uppercase()))
    }

    @Test
    fun aManifestWithoutItsHashIsRefused() {
        assertThrows(MissingFieldException::class.java) {
            // manifest_hash is required, so decoding without it throws.
            sync.manifestStore.json.decodeFromString(Manifest.serializer(), """{"playlists":{}}""")
        }
    }

    @Test
    fun lowDiskCleanupKeepsTheFilesBothManifestsName() {
        TestContent.pair(server)
        val a = sha256(blue)
        val b = sha256(grey)
        // the new manifest names a, b and c; c cannot be downloaded, so the sync stops after the cleanup
        File(folder, "manifest.json").writeText(
            """{"default_playlist_id":"main","playlists":{"main":{"items":[{"id":"a","type":"image","file":"a.png"},
               {"id":"b","type":"image","file":"b.png"},
               {"id":"c","type":"image","url":"${server.baseUrl}/media/c.png","checksum":"sha256:${"0".repeat(64)}"}]}}}"""
        )
        // The published manifest names only a; b is named only by the new one, so keeping both
        // shows that both manifests count.
        sync.manifestState.value = sync.manifestStore.json.decodeFromString(Manifest.serializer(),
            """{"manifest_hash":"old","playlists":{"main":{"items":[{"id":"a","type":"image","url":"u","checksum":"$a"}]}}}""")
        val cache = sync.syncManager
        // A File on the same path that reports no usable space, set into the private field by
        // reflection so the sync has to clean up.
        val full = object : File(cache.storageDir.path) {
            override fun getUsableSpace() = 0L
        }
        SyncManager::class.java.getDeclaredField("storageDir").apply { isAccessible = true }.set(cache, full)
        listOf(a, b, "stale").forEach { cache.fileFor(it).writeText("cached") }
        // The sync returns false as it stops after the cleanup; a and b remain, "stale" is gone.
        assertFalse(runBlocking { sync.runSync() })
        assertTrue(cache.fileFor(a).exists())
        assertTrue(cache.fileFor(b).exists())
        assertFalse(cache.fileFor("stale").exists())
    }
}

/*
 * Keeps the player's current manifest and controls when syncs run. At construction, manifestState
 * is filled from the stored manifest file decoded as JSON, and manifestRepository gives a
 * read-only view of it. Calls through runSync run one at a time because each holds a mutex, and
 * SyncManager.sync runs on the IO dispatcher with this object passed in. collectAssets turns a
 * manifest's playlists into a list of files with no repeated hash.
 */
package unnamed

import kg.tablo.player.TabloApp
import kg.tablo.player.net.Manifest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class ManifestSync(app: TabloApp, val apiClient: ApiClient, val storage: AppStorage) {
    val syncManager = SyncManager(app, apiClient)
    val manifestStore = ManifestStore(app)

    // Last stored manifest, or null when it is missing or cannot be read
    val manifestState = MutableStateFlow<Manifest?>(run {
        // A missing file gives null without a read, and any read or decode failure is also turned
        // into null by runCatching.
        if (!manifestStore.file.exists()) return@run null
        runCatching {
            manifestStore.json.decodeFromString(Manifest.serializer(), manifestStore.file.readText(Charsets.UTF_8))
        }.getOrNull()
    })
    val manifestRepository = manifestState.asStateFlow()

    private val lock = Mutex()

    /**
     * Up to 32 emissions can be buffered for slow collectors before emit suspends.
     */
    val syncChannel = MutableSharedFlow<Any>(extraBufferCapacity = 32)
    val syncActor = syncChannel.asSharedFlow()

    // IDLE, or CLEARING while clear_cache empties the cache
    val state = MutableStateFlow(CacheKind.IDLE)

    suspend fun runSync(): Boolean {
        // The lock is taken before try, so finally only unlocks a mutex this call actually holds.
        lock.lock()
        return try {
            withContext(Dispatchers.IO) {
                syncManager.sync(this@ManifestSync)
            }
        } finally {
            lock.unlock()
        }
    }

    companion object {
        fun collectAssets(manifest: Manifest): List<AssetRef> {
            val assets = buildList {
                for ((_, playlist) in manifest.playlists) {
                    for (item in playlist.items) {
                        // An item with no checksum is skipped entirely, including its nested
                        // assets, because continue moves to the next item.
                        val hash = item.checksum?.removePrefix("sha256:") ?: continue
                        item.url?.let { url ->
                            if (item.type !in listOf("menuboard", "widget")) {
                                add(AssetRef(url, hash, item.sizeBytes))
                            }
                        }
                        for (asset in item.assets) {
                            add(AssetRef(asset.url, asset.checksum.removePrefix("sha256:"), null))
                        }
                    }
                }
            }
            // The first entry for each hash is kept, so two urls with the same checksum give one
            // download.
            return assets.distinctBy { it.hash }
        }
    }
}

/** The sync's name for a manifest file reference. */
typealias AssetRef = ManifestEntry

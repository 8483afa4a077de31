package unnamed

import kg.tablo.player.TabloApp
import kotlinx.serialization.json.Json
import java.io.File

/** Where the last applied manifest is kept: outside the media folder, so cache cleanup never removes it. */
class ManifestStore(app: TabloApp) {
    /**
     * Lives in filesDir, apart from the media files that cleanup deletes.
     */
    @JvmField val file = File(app.filesDir, "manifest.json")
    @JvmField val json = Json { ignoreUnknownKeys = true }
}

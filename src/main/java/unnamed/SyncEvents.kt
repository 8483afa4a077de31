package unnamed

/** Events a sync publishes on ManifestSync.syncChannel. */
data class SyncStartedEvent(val hash: String)

/**
 * As data classes, two events with the same hash are equal.
 */
data class SyncCompletedEvent(val hash: String)

data class SyncFailedEvent(val reason: String)

data class DownloadFailedEvent(val url: String)

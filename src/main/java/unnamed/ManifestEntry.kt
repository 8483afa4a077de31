package unnamed

/** One file a manifest needs: its URL and sha256; the cache file is named by the bare hash. */
class ManifestEntry(@JvmField val url: String, @JvmField val hash: String, @JvmField val sizeBytes: Long?) {
    /**
     * Both the file name and the checksum are the hash exactly as given; no prefix is removed
     * here.
     */
    @JvmField val fileName = hash
    @JvmField val checksum = hash
}

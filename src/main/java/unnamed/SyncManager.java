package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Set;

import kg.tablo.player.TabloApp;

import kotlin.Unit;
import okhttp3.Request;
import okhttp3.Response;

/** The media cache: one file per sha256 in storageDir, downloaded and checked before it counts. */
public final class SyncManager {
    public final File storageDir;
    public final ApiClient api;

    public SyncManager(TabloApp app, ApiClient api) {
        this.api = api;
        this.storageDir = new File(app.getFilesDir(), "media");
        // If media already exists this changes nothing.
        storageDir.mkdirs();
    }

    public File fileFor(String name) {
        return new File(storageDir, name);
    }

    /**
     * Streams url into a ".part" file while hashing it; only a matching sha256 renames it to
     * fileName. Any failure deletes the partial file and returns false.
     */
    public boolean download(String url, String fileName, String checksum) {
        // The ".part" suffix keeps retainOnly from deleting a download still in progress.
        File part = new File(storageDir, fileName + ".part");
        try (Response response = api.httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[64 * 1024];
                // read() returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    digest.update(buffer, 0, n);
                    out.write(buffer, 0, n);
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte is formatted unsigned, so (byte) -1 gives "ff" and 10 gives "0a": 64
                // hex digits in all.
                hex.append(String.format("%02x", b));
            }
            // "SHA256:ABCD" and "abcd" both reduce to "abcd", so the prefix and letter case do not
            // matter.
            String expected = checksum.replaceFirst("(?i)^sha256:", "").toLowerCase();
            // The && short-circuits, so a file with the wrong hash is never renamed into the
            // cache.
            return hex.toString().equals(expected) && part.renameTo(fileFor(fileName));
        } catch (Exception e) {
            return false;
        } finally {
            // After a successful rename the .part file no longer exists, so this delete only
            // removes partial or rejected downloads.
            part.delete();
        }
    }

    /** Deletes every cached file whose name is not kept; in-flight ".part" files stay. */
    public void retainOnly(Set names) {
        File[] files = storageDir.listFiles();
        // listFiles() is null when the directory is missing; then there is nothing to prune.
        if (files == null) return;
        for (File file : files) {
            if (!names.contains(file.getName()) && !file.getName().endsWith(".part")) {
                file.delete();
            }
        }
    }

    /** Runs one sync (the body of ManifestSync.runSync, on the IO dispatcher). */
    public boolean sync(ManifestSync owner) {
        return (Boolean) new ManifestSyncBlock(owner, null).invokeSuspend(Unit.INSTANCE);
    }
}

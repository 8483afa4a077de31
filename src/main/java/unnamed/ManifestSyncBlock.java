/*
 * Runs one manifest sync as a coroutine body and returns TRUE only when every step finishes. It
 * fetches the manifest and stops early if the hash is unchanged and a manifest is already loaded.
 * Otherwise it lists the assets whose cached file is absent and deletes files named by neither the
 * old nor the new manifest until enough space is free. It then downloads the missing assets and
 * writes the manifest through a temporary file. Last, it saves the hash, publishes the manifest to
 * the state flow and trims the cache, emitting started, failed or completed events along the way.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kg.tablo.player.net.Manifest;

import kotlin.Unit;
import kotlin.collections.EmptySet;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import kotlinx.serialization.KSerializer;

public final class ManifestSyncBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ManifestSync sync;

    public ManifestSyncBlock(ManifestSync manifestSync, Continuation continuation) {
        super(2, continuation);
        this.sync = manifestSync;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        // Each call builds a fresh instance through create, so separate runs share only the
        // ManifestSync.
        return ((ManifestSyncBlock) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ManifestSyncBlock(this.sync, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ManifestSync sync = this.sync;
            MutableStateFlow current = sync.getManifestState();
            AppStorage preferences = sync.getStorage();
            SyncManager cache = sync.getSyncManager();
            MutableSharedFlow events = sync.getSyncChannel();
            // Rethrows if the coroutine resumed with a failure, before any fetch is made.
            RuntimeHelpers.throwOnFailure(result);
            Manifest manifest;
            try {
                // The stored hash, or null on a first run, goes to the fetch.
                manifest = sync.getApiClient().fetchManifest(preferences.prefs.getString("manifest_hash", null));
            } catch (Exception e) {
                Log.w("TabloSync", "manifest fetch failed: " + e.getMessage());
                String message = e.getMessage();
                // A fetch error becomes an event and a FALSE result, not an exception; an
                // exception with no message is reported as "network".
                events.tryEmit(new SyncFailedEvent(message == null ? "network" : message));
                return Boolean.FALSE;
            }
            if (manifest == null) {
                return Boolean.FALSE;
            }
            String hash = manifest.manifestHash;
            // An unchanged hash still re-syncs when the state flow is empty, for example after a
            // restart with the hash still in preferences.
            if (Intrinsics.areEqual(hash, preferences.prefs.getString("manifest_hash", null)) && current.getValue() != null) {
                return Boolean.FALSE;
            }
            events.tryEmit(new SyncStartedEvent(hash));
            List entries = ManifestSync.Companion.collectAssets(manifest);
            ArrayList missing = new ArrayList<>();
            int entryCount = entries.size();
            int i = 0;
            while (i < entryCount) {
                Object entry = entries.get(i);
                i++;
                String fileName = ((ManifestEntry) entry).fileName;
                // Only the file's existence is checked here; its checksum is checked only when it
                // is downloaded.
                if (!cache.fileFor(fileName).exists()) {
                    missing.add(entry);
                }
            }
            Manifest previous = (Manifest) current.getValue();
            Set previousNames;
            // The previous manifest's names are kept so that cleanup does not delete files the
            // loaded manifest still uses.
            if (previous != null) {
                List previousEntries = ManifestSync.Companion.collectAssets(previous);
                ArrayList names = new ArrayList<>(CollectionUtils.sizeOrDefault(previousEntries, 10));
                int previousCount = previousEntries.size();
                int j = 0;
                while (j < previousCount) {
                    Object entry = previousEntries.get(j);
                    j++;
                    names.add(((ManifestEntry) entry).fileName);
                }
                previousNames = CollectionConversions.toSet(names);
            } else {
                previousNames = EmptySet.INSTANCE;
            }
            // Cleanup runs only when something must be downloaded.
            if (!missing.isEmpty()) {
                ArrayList names = new ArrayList<>(CollectionUtils.sizeOrDefault(entries, 10));
                int count = entries.size();
                int j = 0;
                while (j < count) {
                    Object entry = entries.get(j);
                    j++;
                    names.add(((ManifestEntry) entry).fileName);
                }
                int nameCount = names.size();
                int capacity = HashCapacity.forSize(previousNames.size() + nameCount);
                LinkedHashSet keep = new LinkedHashSet<>(capacity);
                keep.addAll(previousNames);
                keep.addAll(names);
                File directory = cache.storageDir;
                // listFiles returns null when the path is not a readable directory; cleanup is
                // then skipped.
                File[] files = directory.listFiles();
                if (files != null) {
                    ArrayList stale = new ArrayList<>();
                    for (File file : files) {
                        if (!keep.contains(file.getName())) {
                            stale.add(file);
                        }
                    }
                    FileOrdering ordering = new FileOrdering((byte) 0);
                    List sorted;
                    // Zero or one stale file needs no sort.
                    if (stale.size() <= 1) {
                        sorted = CollectionConversions.toList(stale);
                    } else {
                        Object[] array = stale.toArray(new Object[0]);
                        if (array.length > 1) {
                            Arrays.sort(array, ordering);
                        }
                        sorted = Arrays.asList(array);
                    }
                    // Delete files referenced by neither manifest until 500 MB are usable.
                    for (File file : (List<File>) sorted) {
                        // Space is checked before each delete, so nothing is removed when
                        // 524288000 bytes are already usable.
                        if (directory.getUsableSpace() >= 524288000L) {
                            break;
                        }
                        file.delete();
                    }
                }
            }
            int missingCount = missing.size();
            int k = 0;
            while (k < missingCount) {
                Object item = missing.get(k);
                k++;
                ManifestEntry entry = (ManifestEntry) item;
                // The first failed download stops the sync without saving the hash or state, so
                // the next run fetches again; files already downloaded stay.
                if (!cache.download(entry.url, entry.fileName, entry.checksum)) {
                    events.tryEmit(new DownloadFailedEvent(entry.url));
                    return Boolean.FALSE;
                }
            }
            ManifestStore store = sync.getManifestStore();
            File target = store.file;
            // The manifest goes to a sibling ".tmp" file first and is then renamed over the
            // target.
            File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
            String json = store.json.encodeToString((KSerializer) Manifest.Companion.serializer(), manifest);
            Charset charset = TextCharsets.DEFAULT;
            FileOutputStream stream = new FileOutputStream(tmp);
            try {
                StreamWriting.writeText(stream, json, charset);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // When the write fails, the stream is closed with that error attached and the
                    // error is rethrown; the success path closes it on the next line.
                    RuntimeHelpers.closeFinally(stream, e);
                }
            }
            stream.close();
            tmp.renameTo(target);
            // The hash is saved only after the manifest file is written, so an earlier failure
            // leaves the old hash in place.
            preferences.prefs.edit().putString("manifest_hash", hash).apply();
            current.setValue(manifest);
            ArrayList allNames = new ArrayList<>(CollectionUtils.sizeOrDefault(entries, 10));
            int total = entries.size();
            int m = 0;
            while (m < total) {
                Object entry = entries.get(m);
                m++;
                allNames.add(((ManifestEntry) entry).fileName);
            }
            // Only the new manifest's names are passed here, unlike the cleanup set, which also
            // kept the previous ones.
            cache.retainOnly(CollectionConversions.toSet(allNames));
            events.tryEmit(new SyncCompletedEvent(hash));
            return Boolean.TRUE;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unwrapped, including checked ones such as
            // IOException from the file stream.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged and
        // the declared return is never reached.
        throw (T) thrown;
    }
}

package unnamed;

import java.io.File;
import java.util.Comparator;

/** Mode 0: oldest file first, so cleanup deletes the stalest files first. */
public final class FileOrdering implements Comparator<Object> {
    public final byte mode;

    public FileOrdering(byte mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object a, Object b) {
        // Both arguments must be Files; anything else throws ClassCastException.
        return Long.compare(((File) a).lastModified(), ((File) b).lastModified());
    }
}

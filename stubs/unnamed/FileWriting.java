// Stand-in for kotlin-stdlib's File.readText; hands on to FilesKt.
package unnamed;

import java.io.File;
import java.nio.charset.Charset;

import kotlin.io.FilesKt;

public final class FileWriting {
    public static String readText(File file, Charset charset) {
        return FilesKt.readText(file, charset);
    }
}

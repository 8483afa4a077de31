// Stand-in for kotlin-stdlib's text write to a stream (as File.writeText compiles): writes the encoded text.
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class StreamWriting {
    public static void writeText(OutputStream stream, String text, Charset charset) throws IOException {
        stream.write(text.getBytes(charset));
    }
}

// Stand-in for kotlin-stdlib's Result.throwOnFailure and Closeable.closeFinally; hands on to them.
package unnamed;

import java.io.Closeable;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;

public final class RuntimeHelpers {
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}

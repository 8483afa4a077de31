// Stand-in for Kotlin's equality intrinsic; hands on to kotlin.jvm.internal.Intrinsics.
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class EqualityUtils {
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}

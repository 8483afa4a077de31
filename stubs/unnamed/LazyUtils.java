// Stand-in for Kotlin's lazy(PUBLICATION) as the serialization plugin uses it; hands on to LazyKt.
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

public final class LazyUtils {
    public static Lazy lazy(Function0 initializer) {
        return LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, initializer);
    }
}

// Stand-in for kotlinx-coroutines' debug hex address; hands on to DebugStringsKt.
package unnamed;

import kotlinx.coroutines.DebugStringsKt;

public final class CodecFactory {
    public static String hexAddress(Object o) {
        return DebugStringsKt.getHexAddress(o);
    }
}

// Stand-in for kotlin-stdlib's String.startsWith(prefix, ignoreCase); hands on to StringsKt.
package unnamed;

import kotlin.text.StringsKt;

public final class StringMatch {
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}

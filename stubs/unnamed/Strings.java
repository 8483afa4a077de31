// Stand-in for kotlin-stdlib's String.removePrefix and take; hands on to StringsKt.
package unnamed;

import kotlin.text.StringsKt;

public final class Strings {
    public static String removePrefix(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /**
     * The count comes first, the reverse of StringsKt.take(text, n).
     */
    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }
}

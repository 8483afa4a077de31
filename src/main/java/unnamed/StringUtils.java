/*
 * Static helpers for generated data-class code: one folds a string into a running hash, the other
 * appends a last value and closing text and builds the string.
 */
package unnamed;

/** Data-class hashCode and toString steps. */
public final class StringUtils {
    public static int addHashCode(int hash, int multiplier, String value) {
        return Hashing.combine(hash, multiplier, value);
    }

    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}

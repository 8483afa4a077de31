package unnamed;

/** Data-class hash step: adds the value's hash to the running hash, then multiplies. */
public final class HashUtils {
    public static int combine(int hash, int multiplier, String value) {
        // Same result as Hashing.combine.
        return Hashing.combine(hash, multiplier, value);
    }
}

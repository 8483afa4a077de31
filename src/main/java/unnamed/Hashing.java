package unnamed;

/** Data-class hash steps: adds the value's hash to the running hash, then multiplies. */
public final class Hashing {
    public static int combine(int hash, int multiplier, String value) {
        // hash 0, multiplier 31, "a" (hashCode 97) gives 3007; overflow wraps silently.
        return (hash + value.hashCode()) * multiplier;
    }

    public static int accumulate(int hash, int multiplier, String value) {
        return combine(hash, multiplier, value);
    }
}

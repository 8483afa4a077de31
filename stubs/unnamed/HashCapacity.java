// Stand-in for kotlin-stdlib's mapCapacity; hands on to MapsKt.
package unnamed;

import kotlin.collections.MapsKt;

public final class HashCapacity {
    public static int forSize(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}

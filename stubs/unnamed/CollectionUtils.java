// Stand-in for kotlin-stdlib's collectionSizeOrDefault; hands on to CollectionsKt.
package unnamed;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils {
    public static int sizeOrDefault(Iterable iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}

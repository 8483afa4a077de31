// Stand-in for Kotlin's empty list; hands on to kotlin.collections.EmptyList.
package unnamed;

import java.util.List;

import kotlin.collections.EmptyList;

public final class EmptyLists {
    public static final List EMPTY = EmptyList.INSTANCE;
}

// Stand-in for kotlin.coroutines.AbstractCoroutineContextKey: a key with a base key and a safe cast.
package unnamed;

import kotlin.jvm.functions.Function1;

public final class SubtypeKey implements ContextKey {
    public final ContextKey baseKey;
    public final Function1 safeCast;

    public SubtypeKey(ContextKey baseKey, Function1 safeCast) {
        this.baseKey = baseKey;
        this.safeCast = safeCast;
    }
}

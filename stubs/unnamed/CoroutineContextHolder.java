// Stand-in for kotlin.coroutines.CoroutineContext (get and minusKey), as the copied DispatcherBase uses it.
package unnamed;

/**
 * Only get and minusKey; Kotlin's CoroutineContext also has fold and plus.
 */
public interface CoroutineContextHolder {
    ContextElement get(ContextKey key);

    CoroutineContextHolder minusKey(ContextKey key);
}

// Stand-in for kotlin.coroutines.CoroutineContext.Key, as the copied DispatcherBase uses it.
package unnamed;

public interface ContextKey {
}

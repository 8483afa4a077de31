// Stand-in for kotlin.coroutines.CoroutineContext.Element, as the copied DispatcherBase uses it.
package unnamed;

/**
 * Unlike CoroutineContext.Element, this declares no key; ContextElementBase holds it instead.
 */
public interface ContextElement extends CoroutineContextHolder {
}

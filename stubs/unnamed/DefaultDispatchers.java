// Stand-in for kotlinx-coroutines' default dispatcher; hands each block on to Dispatchers.Default.
package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;

public final class DefaultDispatchers {
    public static final DefaultDispatchers DEFAULT = new DefaultDispatchers();

    public void dispatchOn(CoroutineContextHolder context, Runnable block) {
        // The context argument is dropped, and Dispatchers.Default is handed an empty context
        // instead.
        Dispatchers.getDefault().dispatch(EmptyCoroutineContext.INSTANCE, block);
    }
}

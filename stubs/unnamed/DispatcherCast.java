// Stand-in for kotlinx-coroutines' CoroutineDispatcher key cast: the element if it is a dispatcher, else null.
package unnamed;

import kotlin.jvm.functions.Function1;

public final class DispatcherCast implements Function1 {
    public static final DispatcherCast INSTANCE = new DispatcherCast();

    @Override
    public Object invoke(Object element) {
        return element instanceof DispatcherBase ? element : null;
    }
}

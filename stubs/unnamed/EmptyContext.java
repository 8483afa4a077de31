// Stand-in for kotlin.coroutines.EmptyCoroutineContext: holds nothing.
package unnamed;

public final class EmptyContext implements CoroutineContextHolder {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public CoroutineContextHolder minusKey(ContextKey key) {
        return this;
    }
}

/*
 * Abstract base for context elements that run blocks of work: by default it hands every block to
 * DefaultDispatchers.DEFAULT, and it answers context lookups and removals for JobKey.INSTANCE and
 * for subtype keys tied to its own key. A subclass changes where work runs by overriding
 * dispatchOn, which dispatchYield also goes through.
 */
package unnamed;

public abstract class DispatcherBase extends ContextElementBase implements ContextElement {

    public static final SubtypeKey Key = new SubtypeKey(JobKey.INSTANCE, DispatcherCast.INSTANCE);

    public DispatcherBase() {
        super(JobKey.INSTANCE);
    }

    public void dispatchOn(CoroutineContextHolder context, Runnable block) {
        DefaultDispatchers.DEFAULT.dispatchOn(context, block);
    }

    public void dispatchYield(CoroutineContextHolder context, Runnable block) {
        // Because yielding goes through dispatchOn, an override of dispatchOn changes both paths
        // unless dispatchYield is overridden too.
        dispatchOn(context, block);
    }

    public boolean isDispatchNeeded() {
        // Returns false only for UnconfinedDispatcher instances and their subclasses, and true for
        // every other subclass.
        return !(this instanceof UnconfinedDispatcher);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        if (key instanceof SubtypeKey) {
            SubtypeKey subtypeKey = (SubtypeKey) key;
            ContextKey ownKey = this.key;
            // A subtype key matches either when it is this element's own key or when its base key
            // is that key; the result is then whatever safeCast returns for this, which can be
            // null.
            if (subtypeKey == ownKey || subtypeKey.baseKey == ownKey) {
                return (ContextElement) subtypeKey.safeCast.invoke(this);
            }
        } else {
            if (JobKey.INSTANCE == key) {
                return this;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + CodecFactory.hexAddress(this);
    }

    @Override
    public final CoroutineContextHolder minusKey(ContextKey key) {
        if (key instanceof SubtypeKey) {
            SubtypeKey subtypeKey = (SubtypeKey) key;
            ContextKey ownKey = this.key;
            if ((subtypeKey == ownKey || subtypeKey.baseKey == ownKey)) {
                // Only removed when this dispatcher matches the requested subtype
                if ((ContextElement) subtypeKey.safeCast.invoke(this) == null) {
                    return this;
                }
                return EmptyContext.INSTANCE;
            }
            return this;
        }
        // Removing by JobKey.INSTANCE always leaves an empty context, while any other plain key
        // leaves this element in place.
        if (JobKey.INSTANCE == key) {
            return EmptyContext.INSTANCE;
        }
        return this;
    }

}

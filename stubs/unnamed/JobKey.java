// Stand-in for the interceptor key of the copied DispatcherBase.
package unnamed;

public final class JobKey implements ContextKey {
    public static final JobKey INSTANCE = new JobKey();
}

// Stand-in for the coroutine context keys: INSTANCE is the interceptor key of the copied DispatcherBase, instance is kotlinx-coroutines' Job.Key.
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

public final class JobKey implements ContextKey {
    public static final JobKey INSTANCE = new JobKey();
    public static final CoroutineContext.Key<Job> instance = Job.Key;
}

// Stand-in for kotlinx-coroutines' Unconfined dispatcher: runs each block in place.
package unnamed;

public final class UnconfinedDispatcher extends DispatcherBase {
    @Override
    public void dispatchOn(CoroutineContextHolder context, Runnable block) {
        block.run();
    }
}

// Stand-in for kotlinx-coroutines' JobSupport as the copied UnlinkOp reads it: its current state.
package unnamed;

public interface JobHandle {
    Object getState();
}

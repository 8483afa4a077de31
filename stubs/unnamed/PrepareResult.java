// Stand-in for the result type of kotlinx-coroutines' AtomicOp.prepare.
package unnamed;

public interface PrepareResult {
}

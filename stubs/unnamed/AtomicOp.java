// Stand-in for kotlinx-coroutines' internal lock-free AtomicOp: prepare, then complete.
package unnamed;

public abstract class AtomicOp {
    public abstract PrepareResult prepare(Object affected);

    public abstract void complete(Object affected, Object failure);
}

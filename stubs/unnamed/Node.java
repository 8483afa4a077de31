// Stand-in for kotlinx-coroutines' internal lock-free list node: next pointer, its updater and the add's finish step.
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class Node {
    public static final AtomicReferenceFieldUpdater<Node, Object> nextUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Node.class, Object.class, "_next");
    public volatile Object _next = this;
    public volatile Node prev = this;

    public void unlinkNode(Node next) {
        if (_next == next) next.prev = this;
    }
}

// Stand-in for kotlinx-coroutines' internal lock-free list node: the next pointer, its updater, and the finish
// step that UnlinkOp calls, which has nothing to do here since no back pointer is kept.
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class Node {
    public static final AtomicReferenceFieldUpdater<Node, Object> nextUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Node.class, Object.class, "_next");
    public volatile Object _next = this;

    public void unlinkNode(Node next) {
    }
}

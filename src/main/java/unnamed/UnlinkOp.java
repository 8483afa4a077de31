package unnamed;

// Atomic step that swings the affected node's next pointer to the owner node, but only
// while the queue's state is still the expected marker.
public final class UnlinkOp extends AtomicOp {
    public final Owner owner;
    public final JobHandle queue;
    public final Marker marker;
    public Node next;
    public UnlinkOp(Owner owner, JobHandle queue, Marker marker) {
        this.queue = queue;
        this.marker = marker;
        this.owner = owner;
    }

    @Override
    public final void complete(Object affected, Object failure) {
        Node affectedNode = (Node) affected;
        Node affectedNext;
        boolean success = (failure == null);
        Node affectedRef = owner;
        if (success) {
            affectedNext = affectedRef;
        } else {
            affectedNext = next;
        }
        if (affectedNext != null) {
            // Retries only while the affected node still points at this op; any other value means
            // someone else already replaced it.
            while (!Node.nextUpdater.compareAndSet(affectedNode, this, affectedNext)) {
                if (Node.nextUpdater.get(affectedNode) != this) return;
            }
            if (success) {
                affectedRef.unlinkNode(next);
            }
        }
    }

    @Override
    public final PrepareResult prepare(Object affected) {
        // Blocks unless the queue still holds the expected marker.
        if (queue.getState() == marker) {
            return null; // ok
        }
        return PrepareResults.BLOCKED;
    }
}

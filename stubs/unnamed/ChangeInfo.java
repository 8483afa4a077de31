// Stand-in for RecyclerView DefaultItemAnimator's ChangeInfo: the old and new holder.
package unnamed;

/**
 * Only the two holders are kept; RecyclerView's ChangeInfo also holds the from and to coordinates.
 */
public class ChangeInfo {
    public Object oldHolder;
    public Object newHolder;
}

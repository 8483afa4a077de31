// Stand-in for RecyclerView's DefaultItemAnimator, as the copied ViewAnimatorListener uses it.
package unnamed;

import java.util.ArrayList;

public class ListItemAnimator {
    public final ArrayList<Object> changeAnimations = new ArrayList<>();

    /**
     * Both do nothing here; in RecyclerView they notify the animator's listener.
     */
    public void dispatchChangeFinished(Object holder) {
    }

    public void dispatchFinishedWhenDone() {
    }
}

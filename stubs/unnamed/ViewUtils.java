// Stand-in for androidx ViewBindings.findChildViewById (viewbinding is not served here): it looks in each child of the root.
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}

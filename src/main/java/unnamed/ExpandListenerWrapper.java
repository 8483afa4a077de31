/*
 * Adapts a MenuItem.OnActionExpandListener so that on expand or collapse the listener receives the
 * item as passed through the wrapper's wrapMenuItem rather than the raw item, and its boolean
 * result is returned unchanged.
 */
package unnamed;

import android.view.MenuItem;

public final class ExpandListenerWrapper implements MenuItem.OnActionExpandListener {

    public final MenuWrapper wrapper;
    public final MenuItem.OnActionExpandListener listener;

    public ExpandListenerWrapper(MenuWrapper wrapper, MenuItem.OnActionExpandListener onActionExpandListener) {
        this.wrapper = wrapper;
        this.listener = onActionExpandListener;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        return listener.onMenuItemActionCollapse(wrapper.wrapMenuItem(item));
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        return listener.onMenuItemActionExpand(wrapper.wrapMenuItem(item));
    }
}

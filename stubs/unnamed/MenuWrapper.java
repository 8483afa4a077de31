// Stand-in for appcompat's menu item wrapper: platform items need no wrapping.
package unnamed;

import android.view.MenuItem;

public class MenuWrapper {
    public MenuItem wrapMenuItem(MenuItem item) {
        return item;
    }
}

/*
 * Writes each renderer message to logcat at info level under one tag.
 */
package unnamed;

import android.util.Log;

/** The renderer's log. */
public class RenderLog {
    public void log(String message) {
        Log.i("TabloRenderer", message);
    }
}

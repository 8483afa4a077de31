/*
 * Registered as lifecycle callbacks, it records the latest resumed activity in a weak reference on
 * the app and counts each resume as activity through touchActivityTime. Destroying the recorded
 * activity clears the reference; other lifecycle events do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import kg.tablo.player.TabloApp;

/** Keeps the resumed activity in app.activityRef (for screenshots) and counts it as activity. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final TabloApp app;

    public ActivityTracker(TabloApp app) {
        this.app = app;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Weak, so the app's field does not keep a destroyed activity in memory.
        app.activityRef = new WeakReference<>(activity);
        app.touchActivityTime();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the recorded one, so destroying an older
        // activity after a newer one resumed keeps the newer reference.
        if (app.activityRef != null && app.activityRef.get() == activity) {
            app.activityRef = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

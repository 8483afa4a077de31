/*
 * Installed as an uncaught exception handler: it logs the error with the thread name, tries to
 * schedule a relaunch, then passes the error to the previous handler or, with none, kills the
 * process and exits with status 10.
 */
package unnamed;

import android.util.Log;

import kg.tablo.player.TabloApp;

/** Schedules a relaunch for any uncaught exception, then hands it to the previous handler. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final TabloApp app;
    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(TabloApp app, Thread.UncaughtExceptionHandler previous) {
        this.app = app;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e("TabloCrash", "uncaught in " + thread.getName(), error);
        // A failure while scheduling is caught, so the original error still reaches the previous
        // handler.
        try {
            app.scheduleRelaunch();
        } catch (Throwable relaunchError) {
            Log.e("TabloCrash", "relaunch failed", relaunchError);
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        } else {
            // With no previous handler nothing else would end the process, so it is ended here.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}

/*
 * Application object that builds the shared services in dependency order at start-up: storage
 * first, then the API client over storage, then the manifest sync over both. Only after all three
 * exist is the object published in the static instance field. It also holds process-wide state:
 * two buffered event flows, an online flag exposed read-only, and a last-activity timestamp.
 * Start-up puts a crash handler in front of the previous default handler and registers an activity
 * tracker.
 */
package kg.tablo.player;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

import unnamed.ActivityTracker;
import unnamed.ApiClient;
import unnamed.AppAccessor;
import unnamed.AppStorage;
import kotlinx.coroutines.flow.MutableSharedFlow;
import unnamed.CrashHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import unnamed.ManifestSync;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.channels.BufferOverflow;

public final class TabloApp extends Application {

    public static final AppAccessor Companion = new AppAccessor();

    public static TabloApp instance;

    public AppStorage prefs;
    public ApiClient api;
    public ManifestSync sync;

    public WeakReference activityRef;


    /**
     * Replay 0 with 8 extra slots: subscribers see only values emitted after they subscribe, and
     * an emitter suspends once 8 values are waiting on a slow subscriber.
     */
    public final MutableSharedFlow eventBuffer = SharedFlowKt.MutableSharedFlow(0, 8, BufferOverflow.SUSPEND);
    public final SharedFlow eventBufferSink = FlowKt.asSharedFlow(this.eventBuffer);

    public final MutableSharedFlow logBuffer = SharedFlowKt.MutableSharedFlow(0, 8, BufferOverflow.SUSPEND);

    public final SharedFlow logBufferSink = FlowKt.asSharedFlow(this.logBuffer);

    public final MutableStateFlow onlineState;
    public final StateFlow onlineFlow;
    /**
     * Volatile, so a write from touchActivityTime on one thread is visible to readers on others;
     * it starts at construction time rather than zero.
     */
    public volatile long lastActivityTime;

    public TabloApp() {
        this.onlineState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        this.onlineFlow = FlowKt.asStateFlow(this.onlineState);
        this.lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Each of these getters throws UninitializedPropertyAccessException naming the field if it is
     * called before onCreate assigns it, so it never returns null.
     */
    public final ApiClient getApi() {
        ApiClient client = this.api;
        if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }
        return client;
    }

    public final AppStorage getPrefs() {
        AppStorage storage = this.prefs;
        if (storage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        return storage;
    }

    public final ManifestSync getSync() {
        ManifestSync manifestSync = this.sync;
        if (manifestSync == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sync");
            throw null;
        }
        return manifestSync;
    }

    public final void scheduleRelaunch() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code, so a repeat call replaces
        // the pending alarm rather than adding a second; CLEAR_TASK starts the main activity in a
        // fresh task.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                42,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
        Object systemService = getSystemService("alarm");
        final AlarmManager am = (AlarmManager) systemService;
        // Fires once, 1500 ms after the call, measured on the elapsed-realtime clock, which
        // wall-clock changes do not affect.
        am.set(
                3,
                SystemClock.elapsedRealtime() + 1500L,
                pendingIntent
        );
    }

    public final void touchActivityTime() {
        this.lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Order matters: each constructor call reads a getter that throws unless the field before
        // it is already assigned.
        this.prefs = new AppStorage(this);
        this.api = new ApiClient(this, this.getPrefs());
        this.sync = new ManifestSync(this, this.getApi(), this.getPrefs());
        instance = this;

        // The existing default handler is captured first and handed to CrashHandler, so it is not
        // lost when replaced.
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, previousHandler));
        this.registerActivityLifecycleCallbacks(new ActivityTracker(this));
    }
}

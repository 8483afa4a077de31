/*
 * Relaunches the app's entry activity once the device finishes booting, either before or after the
 * first unlock, and ignores any other broadcast.
 */
package kg.tablo.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!Intrinsics.areEqual(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)
                && !Intrinsics.areEqual(intent.getAction(), Intent.ACTION_LOCKED_BOOT_COMPLETED)) {
            return;
        }

        // A receiver's context has no task of its own, so NEW_TASK is required; CLEAR_TOP drops
        // anything stacked above an existing instance.
        final Intent launch = new Intent(context, MainActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launch);
    }
}

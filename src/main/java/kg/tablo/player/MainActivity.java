/*
 * Routes each start to the player when a device token is stored and to pairing otherwise, then
 * finishes so this routing screen leaves no back-stack entry.
 */
package kg.tablo.player;

import android.content.Intent;
import android.os.Bundle;

import unnamed.AppAccessor;
import unnamed.BaseActivity;

public final class MainActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "device_token" key reads as null, which counts as not yet paired.
        final boolean onboarded = AppAccessor.get().getPrefs().prefs.getString("device_token", null) != null;
        Intent target = onboarded
                ? new Intent(this, PlayerActivity.class)
                : new Intent(this, PairActivity.class);
        target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(target);
        finish();
    }
}

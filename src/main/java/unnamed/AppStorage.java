package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences: api_base, device_token, device_id, manifest_hash. */
public final class AppStorage {
    public final SharedPreferences prefs;

    public AppStorage(Context context) {
        // One preferences file named "tablo", private to this app.
        this.prefs = context.getSharedPreferences("tablo", Context.MODE_PRIVATE);
    }
}

/*
 * Builds the pairing screen. It inflates a layout, confirms that its four required child views
 * exist and keeps them in a PairBinding. It then prefills the server URL field from stored
 * preferences and gives the submit button a PairClickListener bound to this activity. The screen
 * is kept on while this activity's window is shown.
 */
package kg.tablo.player;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppAccessor;
import unnamed.BaseActivity;
import unnamed.PairBinding;
import unnamed.PairClickListener;
import unnamed.ViewUtils;

public final class PairActivity extends BaseActivity {
    public static final int $stable;

    public PairBinding binding;

    static {
        $stable = 0;
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        View root = getLayoutInflater().inflate(2131558428, null, false);
        // id reported when a required child view is absent from the layout
        int missingId = 2131361873;
        // Before each lookup, missingId is set to the id about to be searched. If any lookup
        // returns null, the exception after the nested checks therefore names that first absent
        // view, and no later view is looked up.
        EditText urlInput = (EditText) ViewUtils.findChildViewById(root, 2131361873);
        if (urlInput != null) {
            missingId = 2131361915;
            EditText codeInput = (EditText) ViewUtils.findChildViewById(root, 2131361915);
            if (codeInput != null) {
                missingId = 2131362194;
                Button submitButton = (Button) ViewUtils.findChildViewById(root, 2131362194);
                if (submitButton != null) {
                    missingId = 2131362280;
                    TextView statusText = (TextView) ViewUtils.findChildViewById(root, 2131362280);
                    if (statusText != null) {
                        PairBinding pairBinding = new PairBinding();
                        pairBinding.urlInput = urlInput;
                        pairBinding.codeInput = codeInput;
                        pairBinding.submitButton = submitButton;
                        pairBinding.statusText = statusText;
                        binding = pairBinding;
                        setContentView((LinearLayout) root);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        // With no stored "api_base" entry, the field starts with the fixed default
                        // URL.
                        String baseUrl = AppAccessor.get().getPrefs().prefs.getString("api_base", "https://api.example");
                        ((EditText) binding.urlInput).setText(baseUrl);

                        ((Button) binding.submitButton).setOnClickListener(new PairClickListener(this, (byte) 3));
                        return;
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the recorded id into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }
}

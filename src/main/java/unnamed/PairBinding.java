/*
 * Holds the pair screen's URL and code fields, submit button and status text, which
 * PairClickListener reads.
 */
package unnamed;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/** The pair screen's views (layout 2131558428). */
public final class PairBinding {
    public EditText urlInput;
    public EditText codeInput;
    public Button submitButton;
    public TextView statusText;
}

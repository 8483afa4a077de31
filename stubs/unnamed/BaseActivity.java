// Stand-in name for androidx.core.app.ComponentActivity, the real LifecycleOwner activity the app's screens extend.
package unnamed;

import androidx.core.app.ComponentActivity;

public class BaseActivity extends ComponentActivity {
}

/*
 * Handles a click on the pair screen's submit button. It reads the trimmed server URL and code,
 * saves the URL as api_base, disables the button and clears the status. It then runs pairDevice in
 * the activity's lifecycle scope, so the coroutine is cancelled when the activity is destroyed.
 */
package unnamed

import android.view.View
import androidx.lifecycle.lifecycleScope
import kg.tablo.player.PairActivity
import kotlinx.coroutines.launch

/** Mode 3: the pair button. Stores the server URL, disables the button and pairs with the code. */
class PairClickListener(private val target: Any, private val mode: Byte) : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = target as PairActivity
        val binding = activity.binding
        val url = binding.urlInput.text.toString().trim()
        val code = binding.codeInput.text.toString().trim()
        // If either field is blank after trimming, the click does nothing and no preference is
        // written.
        if (url.isEmpty() || code.isEmpty()) return
        val app = AppAccessor.get()
        app.prefs.prefs.edit().putString("api_base", url).apply()
        binding.submitButton.isEnabled = false
        binding.statusText.text = ""
        activity.lifecycleScope.launch { pairDevice(app.api, app.prefs, activity, code) }
    }
}

package unnamed;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The slots' web client; a crashed web renderer does not take the player down. */
public class RendererWebClient extends WebViewClient {
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning true reports the crash as handled, so the app process is not killed with the
        // renderer.
        return true;
    }
}

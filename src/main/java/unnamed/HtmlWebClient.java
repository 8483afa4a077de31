package unnamed;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;

import kg.tablo.player.TabloApp;
import kg.tablo.player.net.Asset;
import kg.tablo.player.net.Manifest;
import kg.tablo.player.net.ManifestItem;
import kg.tablo.player.net.Playlist;

/**
 * The web client of a slot that shows a cached html item: a request for one of the current
 * manifest's nested asset URLs is answered with the file the sync cached under its bare sha256;
 * every other request is left to the web view.
 */
public final class HtmlWebClient extends RendererWebClient {
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        ManifestSync sync = TabloApp.instance.sync;
        Manifest manifest = sync.getManifestState().getValue();
        // With no manifest yet, every request loads normally.
        if (manifest == null) return null;
        for (Playlist playlist : manifest.playlists.values()) {
            for (ManifestItem item : playlist.items) {
                for (Asset asset : item.assets) {
                    // Exact string match; the first matching asset wins.
                    if (!asset.url.equals(url)) continue;
                    // "sha256:abc" maps to the file "abc"; a checksum without the prefix is used
                    // as it stands.
                    File file = sync.getSyncManager().fileFor(Strings.removePrefix(asset.checksum, "sha256:"));
                    try {
                        // The MIME type is guessed from the URL's file name; a file not yet cached
                        // falls back to a normal load.
                        return new WebResourceResponse(URLConnection.guessContentTypeFromName(url), null, new FileInputStream(file));
                    } catch (FileNotFoundException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}

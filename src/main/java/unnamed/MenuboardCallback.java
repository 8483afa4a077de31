/*
 * Handles the result of a menu-board fetch, sending every outcome through complete. A failed call,
 * a non-2xx status or a body that breaks off while being read hands the reason to the renderer's
 * fallback scheduler. A body is loaded into the slot's web view, the view is shown, and a
 * DisplayTimer is queued to end the item after displayMs. View.post moves each of these steps onto
 * the slot's UI thread, because OkHttp calls back on its own threads.
 */
package unnamed;

import android.view.View;

import java.io.IOException;

import kg.tablo.player.net.ManifestItem;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Shows a fetched menu board in the slot's web view for the item's time, or falls back. */
public final class MenuboardCallback implements Callback {
    public final TabloRenderer renderer;
    public final ManifestItem item;
    public final DoneCallback onDone;
    public final RenderSlot slot;
    public final long displayMs;

    public MenuboardCallback(TabloRenderer renderer, ManifestItem item, DoneCallback onDone, RenderSlot slot, long displayMs) {
        this.renderer = renderer;
        this.item = item;
        this.onDone = onDone;
        this.slot = slot;
        this.displayMs = displayMs;
    }

    public void complete(String body, String error) {
        slot.root.post(() -> {
            if (body == null) {
                renderer.scheduleFallback("menuboard " + item.id + ": " + error, onDone);
                return;
            }
            // The item's URL is the base URL, so relative links inside the page resolve against
            // the address it was fetched from.
            slot.web.loadDataWithBaseURL(item.url, body, "text/html", "utf-8", null);
            slot.web.setVisibility(View.VISIBLE);
            // The timer is queued only after the page is handed to the web view, so the display
            // time starts once loading has begun.
            slot.root.post(new DisplayTimer(renderer, slot, displayMs, onDone));
        });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        complete(null, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try (Response r = response) {
            // A 404 reaches complete as a null body with the error "http_404". The
            // try-with-resources closes the response in both cases.
            complete(r.isSuccessful() ? r.body().string() : null, r.isSuccessful() ? null : "http_" + r.code());
        } catch (IOException e) {
            // A body cut off mid-read falls back as a failed call does.
            complete(null, e.getMessage());
        }
    }
}

/*
 * Double-buffered renderer for manifest items: the constructor stacks two identical slots in the
 * container, each with an image view, a muted player drawing into an aspect-ratio frame, and a web
 * view. renderItem fills the slot after currentIndex according to the item type and hands timing
 * and completion to helper objects, which receive this renderer, the slot and the done callback.
 * showNext then swaps which slot is visible and advances currentIndex. Items without a usable
 * cached file go through scheduleFallback instead, and "ad" items re-enter renderItem with a
 * rebuilt item and a wrapping callback.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.text.Charsets;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import kg.tablo.player.PlayerActivity;
import kg.tablo.player.net.Manifest;
import kg.tablo.player.net.ManifestItem;

public final class TabloRenderer {
    public static final RendererCompanion Companion = new RendererCompanion();

    public final PlayerActivity activity;
    public final FrameLayout container;
    public final SyncManager cache;

    public final ApiClient config;

    public final RenderLog logger;
    /**
     * Holds RenderSlot objects; after construction it has exactly two entries, indexed by
     * currentIndex.
     */
    public final ArrayList slots;
    /**
     * Index of the visible slot; starts at 0 and stays in 0..slots.size()-1 because every advance
     * is taken modulo the list size.
     */
    public int currentIndex;

    public TabloRenderer(PlayerActivity activity, FrameLayout container, SyncManager cache, ApiClient config, RenderLog logger) {
        this.activity = activity;
        this.container = container;
        this.cache = cache;
        this.config = config;
        this.logger = logger;
        slots = new ArrayList();

        // renderItem and showNext derive positions from slots.size(), so the count built here sets
        // how many slots the rotation cycles through.
        for (int i = 0; i < 2; i++) {
            FrameLayout layout = new FrameLayout(activity);
            layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            layout.setBackgroundColor(-15458002);

            ImageView image = new ImageView(activity);
            image.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setVisibility(View.GONE);

            ExoPlayer player = new ExoPlayer.Builder(activity).build();
            player.setVolume(0f);

            TextureView textureView = new TextureView(activity);
            textureView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

            AspectRatioFrameLayout aspect = new AspectRatioFrameLayout(activity, null);
            aspect.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            aspect.setResizeMode(4);
            aspect.addView(textureView);
            aspect.setVisibility(View.GONE);

            player.setVideoTextureView(textureView);

            VideoSizeListener videoListener = new VideoSizeListener(aspect);
            player.addListener(videoListener);

            WebView web = new WebView(activity);
            web.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            web.setVisibility(View.GONE);
            web.getSettings().setJavaScriptEnabled(true);
            web.getSettings().setCacheMode(2);
            web.getSettings().setDomStorageEnabled(true);
            web.getSettings().setMixedContentMode(StringMatch.startsWith(this.config.baseUrl(), "http://", false) ^ true ? 1 : 0);
            web.setBackgroundColor(-15458002);
            web.setWebViewClient(new RendererWebClient());

            layout.addView(image);
            layout.addView(aspect);
            layout.addView(web);
            // Slots are added in order, so the second slot's layout sits above the first inside
            // the container.
            this.container.addView(layout);

            slots.add(new RenderSlot(layout, image, aspect, textureView, web, player));
        }

        ((RenderSlot) slots.get(0)).root.setVisibility(View.VISIBLE);
        ((RenderSlot) slots.get(1)).root.setVisibility(View.INVISIBLE);
    }

    /**
     * Logs the reason and returns at once; onDone is handed to a FallbackTask posted on the
     * container after 5000 ms, so completion comes later on the UI thread.
     */
    public final void scheduleFallback(String reason, DoneCallback onDone) {
        logger.log(reason);
        FallbackTask runnable = new FallbackTask(onDone, (byte) 0);
        container.postDelayed(runnable, 5000L);
    }

    /**
     * Returns null when the item has no checksum or the cached file does not exist; otherwise the
     * cache name is the checksum with any "sha256:" prefix removed, e.g. "sha256:ab12" looks up
     * fileFor("ab12").
     */
    public final File cachedFile(ManifestItem item) {
        String hash = item.checksum;
        if (hash != null) {
            String name = Strings.removePrefix(hash, "sha256:");
            java.io.File file = cache.fileFor(name);
            if (file.exists()) {
                return file;
            }
            return null;
        }
        return null;
    }

    /**
     * Hides the visible slot and pauses its player without clearing its media; currentIndex is not
     * changed.
     */
    public final void hideCurrent() {
        RenderSlot slot = (RenderSlot) slots.get(currentIndex);
        slot.root.setVisibility(View.INVISIBLE);
        ExoPlayer player = ((RenderSlot) slots.get(currentIndex)).player;
        player.setPlayWhenReady(false);
    }

    /**
     * Renders into the off-screen slot only; it never touches currentIndex, so the visible slot
     * keeps showing until showNext runs.
     */
    public final void renderItem(ManifestItem item, Manifest manifest, DoneCallback onDone) {
        Integer duration = item.durationSec;
        String type = item.type;
        String id = item.id;

        // With two slots, currentIndex 0 picks slot 1 and currentIndex 1 picks (1+1)%2 = slot 0.
        RenderSlot slot = (RenderSlot) slots.get((currentIndex + 1) % slots.size());
        // The slot is reused, so all three views are hidden first and only the one matching the
        // new type is shown again.
        slot.image.setVisibility(View.GONE);
        slot.videoFrame.setVisibility(View.GONE);
        slot.web.setVisibility(View.GONE);

        // Clear whatever the reused player still has queued before loading the new item.
        ExoPlayer player = slot.player;
        player.clearMediaItems();

        // A null duration gives 10000 ms; 25 gives 25000 ms; 0 or a negative value is raised to
        // the 1000 ms floor.
        long displayMs = (duration != null ? duration.intValue() : 10) * 1000L;
        if (displayMs < 1000L) {
            displayMs = 1000L;
        }
        String sid = Strings.take(8, id);
        String dbg = "render_attempt type=" + type + " id=" + sid + " dur=" + duration + "s";
        logger.log(dbg);

        // type must be non-null, since a switch on a null String throws NullPointerException.
        switch (type) {
            case "image":
                File imgFile = cachedFile(item);
                if (imgFile != null) {
                    slot.image.setImageURI(Uri.fromFile(imgFile));
                    slot.image.setVisibility(View.VISIBLE);
                    // The DisplayTimer receives the slot, the clamped displayMs and onDone, and is
                    // posted so it runs after the image view update.
                    slot.root.post(new DisplayTimer(this, slot, displayMs, onDone));
                    return;
                }
                scheduleFallback("no cache: " + id, onDone);
                return;
            case "video":
                File videoFile = cachedFile(item);
                if (videoFile != null) {
                    Uri contentUri = Uri.fromFile(videoFile);
                    String uriStr = contentUri.toString();

                    Uri parsed = uriStr != null ? Uri.parse(uriStr) : null;

                    MediaItem pending = MediaItem.fromUri(parsed);

                    player.setMediaItem(pending);
                    player.prepare();
                    player.setPlayWhenReady(true);
                    slot.videoFrame.setVisibility(View.VISIBLE);

                    // For video, completion is tied to the player listener rather than displayMs;
                    // the listener receives the item and onDone.
                    PlaybackEndListener videoListener = new PlaybackEndListener(this, slot, onDone, item);
                    player.addListener(videoListener);
                    return;
                }
                scheduleFallback("no cache: " + id, onDone);
                return;
            case "html":
                File htmlFile = cachedFile(item);
                if (htmlFile != null) {
                    // Replaces the web client set in the constructor for this slot's web view.
                    slot.web.setWebViewClient(new HtmlWebClient());

                    String html;
                    try {
                        // The whole file is read as UTF-8 text; any read failure goes to the
                        // fallback path instead of showing the web view.
                        html = FileWriting.readText(
                                htmlFile, Charsets.UTF_8
                        );
                    } catch (Exception e) {
                        scheduleFallback("html read: " + e.getMessage(), onDone);
                        return;
                    }
                    // The page is loaded from the string rather than from the file, with a fixed
                    // base URL against which relative references in the HTML resolve.
                    slot.web.loadDataWithBaseURL("https://renderer.example/", html, "text/html", "utf-8", null);
                    slot.web.setVisibility(View.VISIBLE);
                    slot.root.post(new DisplayTimer(this, slot, displayMs, onDone));
                    return;
                }
                scheduleFallback("no cache: " + Strings.take(8, id), onDone);
                return;
            case "menuboard":
                // menuCb is built before the URL check so that both the network path and the
                // missing-URL path finish through it; without a URL, complete(null, "no_url") runs
                // synchronously.
                MenuboardCallback menuCb = new MenuboardCallback(this, item, onDone, slot, displayMs);
                String menuUrl = item.url;
                if (menuUrl != null) {
                    Request.Builder builder = new Request.Builder();
                    builder.url(menuUrl);
                    Request request = builder.build();

                    OkHttpClient client = this.config.httpClient;
                    // The request is asynchronous; menuCb completes from the okhttp callback.
                    client.newCall(request).enqueue(menuCb);
                    return;
                }
                menuCb.complete(null, "no_url");
                return;
            case "ad":

                String campaignId = item.campaignId;
                long startedAt = System.currentTimeMillis();
                // The start time, campaign id and original onDone are held by adCb, which becomes
                // the done callback of the inner render.
                AdDoneCallback adCb = new AdDoneCallback(campaignId, onDone, this, startedAt);
                // The rebuilt item keeps the ad's fields but takes adMediaType as its type,
                // defaulting to "image", and passes null for the last two fields.
                ManifestItem innerItem = new ManifestItem(
                        item.id, item.adMediaType != null ? item.adMediaType : "image",
                        item.url, item.checksum, item.sizeBytes, item.durationSec,
                        item.assets, item.config,
                        null, null
                );
                renderItem(innerItem, manifest, adCb);
                return;
            default:
                // Unknown types are logged and completed synchronously, so the caller moves on
                // without any slot change.
                Log.w("TabloRenderer", "unknown item type " + type);
                onDone.done();
        }
    }

    /**
     * next must be the slot that renderItem filled, the one at currentIndex + 1; showNext does not
     * check this and advances the index by one regardless.
     */
    public final void showNext(RenderSlot next) {
        RenderSlot current = (RenderSlot) slots.get(currentIndex);
        // Showing the next slot before hiding the current one means the container never shows
        // neither slot.
        next.root.setVisibility(View.VISIBLE);
        current.root.setVisibility(View.INVISIBLE);

        int next2 = currentIndex + 1;
        currentIndex = (next2) % slots.size();
    }

}

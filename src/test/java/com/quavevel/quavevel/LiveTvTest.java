/*
 * Exercises LiveTvPlayBackActivity once past the trial gate. It must load the CATEGORY address in
 * its WebView, show the page's loading progress, refuse an address that is not http, block ad
 * requests unless they are on a streaming path, and handle back in three stages. The tests get the
 * WebView's clients through Robolectric shadows and call their callbacks directly instead of
 * loading real pages.
 */
package com.quavevel.quavevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavevel.quavevel.view.LiveTvPlayBackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

public class LiveTvTest extends AppTestBase {

    /** Opens the player with the page address as the TV tab's tap does, through the trial gate. */
    private static LiveTvPlayBackActivity watch(String address) {
        // The player opens with the trial gate's mobile dialog; entering a valid number lets it go
        // on to the page.
        LiveTvPlayBackActivity activity = start(LiveTvPlayBackActivity.class, new Intent().putExtra("CATEGORY", address));
        enterMobile("01700000008");
        return activity;
    }

    @Test
    public void loadsTheChannelPageAndShowsItsProgress() {
        LiveTvPlayBackActivity activity = watch("https://example.com/live/news");
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://example.com/live/news", shadowOf(webView).getLastLoadedUrl());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        ProgressBar progress = activity.findViewById(R.id.webview_progress_bar);
        // At 40 the page is mid-load, so the bar must be visible and hold that value.
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        // At 100 the bar is hidden through posted work, so the looper's clock is moved on 500 ms
        // before the check.
        chrome.onProgressChanged(webView, 100);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void anAddressThatIsNotHttpSaysInvalidUrlAndCloses() {
        LiveTvPlayBackActivity activity = watch("ftp://example.com/live/news");
        assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adHostsAndAdPathsAreBlockedUnlessOnTheStreamingWhitelist() {
        WebView webView = watch("https://example.com/live/news").findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A non-null response means the client replaced, and so blocked, the request; null lets
        // the WebView load it as usual. An ad host and an /ads/ path are blocked, but a /live/
        // path is let through even on the ad host, as is an ordinary page script.
        assertNotNull(client.shouldInterceptRequest(webView, request("https://ads.example.com/banner.js")));
        assertNotNull(client.shouldInterceptRequest(webView, request("https://cdn-free.example.com/ads/track.js")));
        assertNull(client.shouldInterceptRequest(webView, request("https://ads.example.com/live/stream.m3u8")));
        assertNull(client.shouldInterceptRequest(webView, request("https://example.com/live/player.js")));
    }

    @Test
    public void backLeavesFullscreenThenGoesBackInTheWebHistoryThenCloses() {
        LiveTvPlayBackActivity activity = watch("https://example.com/live/news");
        WebView webView = activity.findViewById(R.id.webview);
        View container = activity.findViewById(R.id.tv_fullscreen_container);
        boolean[] hidden = {false};
        // Fullscreen video is simulated by calling onShowCustomView directly; the callback sets
        // hidden[0], showing whether the activity later calls onCustomViewHidden.
        shadowOf(webView).getWebChromeClient().onShowCustomView(new View(activity), () -> hidden[0] = true);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        View back = activity.findViewById(R.id.details_Back_button);
        // First back press only leaves fullscreen: the callback runs, the container hides and the
        // landscape lock is released.
        back.performClick();
        assertTrue(hidden[0]);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // With web history, back goes one page back and keeps the activity; without it, back
        // finishes the activity.
        shadowOf(webView).setCanGoBack(true);
        back.performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * WebResourceRequest is an interface, so an anonymous class supplies a header-free GET request
     * for the URL that is not for the main frame, enough for shouldInterceptRequest to inspect.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}

package com.quavevel.quavevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.firestore.FirebaseFirestore;
import com.quavevel.quavevel.view.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerTest extends AppTestBase {

    /** Opens the player as ItemActivity's tap does, and passes the trial gate as a new user. */
    private static VideoPlayerActivity play(String itemId) {
        VideoPlayerActivity activity = start(VideoPlayerActivity.class,
                new Intent().putExtra("CATEGORY", "action").putExtra("ITEM_ID", itemId));
        enterMobile("01700000009");
        return activity;
    }

    private static String loadedPage(VideoPlayerActivity activity) {
        // Pages reach the WebView as HTML strings, so the last loadDataWithBaseURL call recorded
        // by the shadow holds the markup that is playing.
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    private static String nowPlaying(VideoPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.now_playing_text)).getText().toString();
    }

    @Test
    public void playsTheItemListsTheLatestThirtyWithItFirstAndATapPlaysAnother() {
        // Seeds 30 items with times 0 to 29, so that together with the sample items there are more
        // items than the list's 30 rows.
        for (int i = 0; i < 30; i++) {
            Map<String, Object> older = new HashMap<>();
            older.put("name", "Older " + (100 + i));
            older.put("data", "<iframe src=\"https://example.com/player/" + i + "\"></iframe>");
            older.put("time", (long) i);
            FirebaseFirestore.getInstance().collection("items").document("old" + (100 + i)).set(older);
        }
        idle();
        VideoPlayerActivity activity = play("item1");

        assertTrue(loadedPage(activity).contains("<script src='https://www.youtube.com/iframe_api'></script>"));
        assertTrue(loadedPage(activity).contains("videoId: 'abc123XYZ_-'"));
        assertEquals("Now Playing: Chase Scene", nowPlaying(activity));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The four named items fill rows 0 to 3, then the seeded ones follow newest first: Older
        // 129 (time 29) at row 4 down to Older 104 at row 29, which is 26 rows. Older 100 to 103
        // fall past the limit.
        assertEquals(30, list.getAdapter().getItemCount());
        String[] first = {"Chase Scene", "Pasta Basics", "Stand-up Night", "Rooftop Jump", "Older 129"};
        for (int i = 0; i < first.length; i++) {
            assertEquals(first[i], text(list, i, R.id.titleTextView));
        }
        assertEquals("Older 104", text(list, 29, R.id.titleTextView));

        // The tapped row is Stand-up Night, so the new page carries its iframe, with
        // allowfullscreen, in place of the YouTube iframe API player.
        tapRow(list, 2);
        assertTrue(loadedPage(activity).contains("<iframe allowfullscreen src=\"https://example.com/player/standup\"></iframe>"));
        assertEquals("Now Playing: Stand-up Night", nowPlaying(activity));
    }

    @Test
    public void aVersionBelowTheMinimumAsksForTheUpdate() throws Exception {
        // Raising minimum_version from 1.0 to 1.0.1 makes the running app count as out of date, so
        // the prompt appears when the activity starts.
        load(sample().replace("\"minimum_version\": \"1.0\"", "\"minimum_version\": \"1.0.1\""));
        VideoPlayerActivity activity = start(VideoPlayerActivity.class, new Intent().putExtra("ITEM_ID", "item1"));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update Now", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle lets the click's work run, after which the next started intent should be the view
        // of the APK link.
        idle();
        Intent update = nextStarted();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://example.com/app.apk", update.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadQueuesAVideoLinkAndSaysWhyNotOtherwise() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // item2 has a direct video link (rooftop.mp4), so the first tap queues exactly one
        // DownloadManager request for that URL.
        VideoPlayerActivity activity = play("item2");
        View download = activity.findViewById(R.id.download_icon);
        download.performClick();
        assertEquals("Video download started", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://example.com/video/rooftop.mp4",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // With item2 opened, the rows are ordered differently from the first test: here row 3
        // holds Chase Scene, a YouTube item, and row 2 holds an item with no video link.
        tapRow(list, 3);
        assertEquals("Now Playing: Chase Scene", nowPlaying(activity));
        download.performClick();
        assertEquals("YouTube video download not supported. Please contact support.", ShadowToast.getTextOfLatestToast());
        tapRow(list, 2);
        download.performClick();
        assertEquals("No video link found", ShadowToast.getTextOfLatestToast());
        // Still one request: both refusals only showed a toast and queued nothing.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void pullReloadsAndBackLeavesFullscreenFirst() throws Exception {
        VideoPlayerActivity activity = play("item1");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // pull starts a refresh, and idle lets the reload's posted results arrive, which ends the
        // spinner.
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        idle();
        assertEquals(false, swipe.isRefreshing());

        WebView webView = activity.findViewById(R.id.web_view);
        View video = new View(activity);
        // A one-element array lets the lambda record that the hide callback ran, since captured
        // locals must be effectively final.
        boolean[] hidden = {false};
        // Simulates the page asking for fullscreen: the player is expected to show the given view
        // in its fullscreen container, hide the WebView and lock landscape.
        shadowOf(webView).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        View container = activity.findViewById(R.id.fullscreen_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // The first back while in fullscreen calls the hide callback and restores the WebView
        // without finishing. Only the second back leaves the activity.
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(false, activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks the four tabs against the sample data and against empty or unreachable data. Home shows
 * full-width section titles with their tiles two to a row, and a tile opens ItemActivity. The TV,
 * paper and radio tabs show three-column grids whose tiles open the live player. The TV tab also
 * skips entries missing a field, follows later Firestore writes and reloads on pull. select()
 * switches tab and returns the list now found under rvVertical.
 */
package com.quavevel.quavevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quavevel.quavevel.view.ItemActivity;
import com.quavevel.quavevel.view.LiveTvPlayBackActivity;
import com.quavevel.quavevel.view.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TabsTest extends AppTestBase {

    @Test
    public void homeShowsEachSectionWithItsItemsTwoToARowAndATapOpensTheItemList() {
        RecyclerView list = startApp().findViewById(R.id.rvVertical);

        // Seven rows count titles and tiles together: the title at 0, its tiles at 1 to 3, and the
        // next title at 4.
        assertEquals(7, list.getAdapter().getItemCount());
        // Titles span both grid columns and tiles one each, which is what puts the tiles two to a
        // row under each title.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(3));
        assertEquals(2, spans.getSpanSize(4));
        assertEquals("Movies", text(list, 0, R.id.tvVerticalTitle));
        assertEquals("Drama", text(list, 3, R.id.ivHorizontalText));
        assertEquals("Learning", text(list, 4, R.id.tvVerticalTitle));

        // Row 2 is the comedy tile; it passes its category, name and image address to ItemActivity
        // as the CATEGORY, name and imageUrl extras.
        tapRow(list, 2);
        Intent intent = nextStarted();
        assertEquals(ItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("comedy", intent.getStringExtra("CATEGORY"));
        assertEquals("Comedy", intent.getStringExtra("name"));
        assertEquals("https://example.com/img/comedy.png", intent.getStringExtra("imageUrl"));
    }

    @Test
    public void homeSaysWhenTheDatabaseFails() {
        // With the data unreachable, Home reports the failure by a toast.
        loadUnreachable();
        startApp();
        assertEquals("Failed to load data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachLinkTabShowsItsCollectionThreeToARowAndATapOpensTheLivePlayer() {
        MainActivity activity = startApp();
        // The three arrays line up by index: the tab, the name of its second tile and that tile's
        // address.
        int[] tabs = {R.id.navigation_tv, R.id.navigation_paper, R.id.navigation_radio};
        String[] second = {"News 24", "Evening Star", "FM Two"};
        String[] address = {"https://example.com/live/news", "https://example.com/paper/evening", "https://example.com/radio/fm2"};
        for (int i = 0; i < tabs.length; i++) {
            RecyclerView list = select(activity, tabs[i]);
            assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            assertEquals(second[i], text(list, 1, R.id.ivHorizontalText));

            // Each tap's intent is taken right away, so every tab is checked against the intent
            // its own tap started.
            tapRow(list, 1);
            Intent intent = nextStarted();
            assertEquals(LiveTvPlayBackActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(address[i], intent.getStringExtra("CATEGORY"));
        }
    }

    @Test
    public void tvSkipsIncompleteEntriesFollowsWritesAndReloadsOnPull() throws Exception {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // An extra verticalItems document holds four entries, three of them each missing one
        // field; only Complete may appear.
        db.collection("verticalItems").document("partial").set(Collections.singletonMap("horizontalItems", Arrays.asList(
                entry("https://example.com/img/a.png", "https://example.com/live/a", "Complete"),
                entry(null, "https://example.com/live/b", "No image"),
                entry("https://example.com/img/c.png", null, "No category"),
                entry("https://example.com/img/d.png", "https://example.com/live/d", null))));
        // Lets the write finish before the app starts reading.
        idle();
        MainActivity activity = startApp();
        RecyclerView list = select(activity, R.id.navigation_tv);
        // Four rows with Complete at position 3 mean the sample gives three entries and the three
        // incomplete ones were dropped.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Complete", text(list, 3, R.id.ivHorizontalText));

        // A document written while the tab is open must appear without any reload, taking the
        // count to five.
        db.collection("verticalItems").document("zlate").set(Collections.singletonMap("horizontalItems",
                Collections.singletonList(entry("https://example.com/img/e.png", "https://example.com/live/e", "Late"))));
        idle();
        assertEquals(5, list.getAdapter().getItemCount());

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // pull only starts the refresh, so the spinner is on and the list hidden until idle() lets
        // the reload finish.
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        assertEquals(View.GONE, list.getVisibility());
        idle();
        assertFalse(swipe.isRefreshing());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Still five after the reload, so reloading replaces the items rather than adding to them.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void linkTabsSayWhenThereIsNothingOrTheServerFails() throws Exception {
        int[] tabs = {R.id.navigation_tv, R.id.navigation_paper, R.id.navigation_radio};
        // Empty database and firestore sections leave the link tabs with nothing to show.
        load("{\"database\": {}, \"firestore\": {}}");
        MainActivity activity = startApp();
        for (int tab : tabs) {
            // Toasts are reset per tab, so each check reads the toast that tab raised and not one
            // left by the tab before.
            ShadowToast.reset();
            select(activity, tab);
            assertEquals("No items available", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.loading_indicator_tv).getVisibility());
        }

        // Then the same tabs with the data unreachable, on a newly started activity.
        loadUnreachable();
        activity = startApp();
        for (int tab : tabs) {
            ShadowToast.reset();
            select(activity, tab);
            assertEquals("Failed to load items", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.loading_indicator_tv).getVisibility());
        }
    }

    /**
     * setSelectedItemId fires the navigation listener as a tap would; idle() runs the fragment
     * swap and the load it starts.
     */
    private static RecyclerView select(MainActivity activity, int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(tab);
        idle();
        return activity.findViewById(R.id.rvVertical);
    }

    /**
     * Builds one horizontalItems entry; a null argument is stored as a null value, which the TV
     * tab must skip.
     */
    private static Map<String, Object> entry(String imageUrl, String category, String name) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("imageUrl", imageUrl);
        entry.put("category", category);
        entry.put("name", name);
        return entry;
    }
}

/*
 * Drives ItemActivity on the sample data. It is opened with the intent that tapping the Home tab's
 * action tile produces, and must list that category's two items, pass the tapped item's category
 * and id to VideoPlayerActivity and close on its back button. With the data unreachable it must
 * toast an error and hide its progress bar.
 */
package com.quavevel.quavevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavevel.quavevel.view.ItemActivity;
import com.quavevel.quavevel.view.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ItemActivityTest extends AppTestBase {

    /** Opens the item list the way the Home tab's first item (category "action") does. */
    private static ItemActivity openAction() {
        // Row 0 of the Home list is the first section's title, so row 1 is its first tile.
        tapRow(startApp().findViewById(R.id.rvVertical), 1);
        return start(ItemActivity.class, nextStarted());
    }

    @Test
    public void listsTheCategorysItemsAndATapOpensThePlayer() {
        ItemActivity activity = openAction();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Chase Scene", text(list, 0, R.id.titleTextView));
        assertEquals("Rooftop Jump", text(list, 1, R.id.titleTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progress_bar).getVisibility());

        tapRow(list, 1);
        Intent intent = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("action", intent.getStringExtra("CATEGORY"));
        // item2 is the id of the tapped second row, Rooftop Jump.
        assertEquals("item2", intent.getStringExtra("ITEM_ID"));

        activity.findViewById(R.id.details_Back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saysWhenTheItemsCannotLoad() {
        loadUnreachable();
        ItemActivity activity = start(ItemActivity.class, new Intent().putExtra("CATEGORY", "action"));
        assertEquals("Error loading data", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progress_bar).getVisibility());
    }
}

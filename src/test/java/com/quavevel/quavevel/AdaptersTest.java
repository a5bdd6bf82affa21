/*
 * Checks the two RecyclerView adapters on their own, hosted by a bare Robolectric activity.
 * ChannelAdapter must bind a channel's name and logo and pass the tapped channel and its position
 * to its callback. VerticalAdapter must render each section as a title over a two-column grid
 * whose tiles start LiveTvPlayBackActivity with the tile's category as the CATEGORY extra. Each
 * test builds its list with list(), then binds single rows through the base class's row and text
 * helpers.
 */
package com.quavevel.quavevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavevel.quavevel.adapter.VerticalAdapter;
import com.quavevel.quavevel.model.Channel;
import com.quavevel.quavevel.model.HorizontalItem;
import com.quavevel.quavevel.model.VerticalItem;
import com.quavevel.quavevel.view.LiveTvPlayBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class AdaptersTest extends AppTestBase {

    /**
     * JUnit makes a new test instance per test, so each test gets its own activity, taken through
     * its lifecycle by setup(), to host the lists.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Gives the adapter a vertical layout, makes the list the activity's content and runs the main
     * looper so posted layout work has finished before rows are read.
     */
    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        idle();
        return list;
    }

    @Test
    public void channelAdapterShowsNameAndLogoAndReportsTheTappedChannel() {
        ArrayList<Channel> channels = new ArrayList<>(Arrays.asList(
                new Channel("News 24", "https://example.com/img/news.png"),
                new Channel("Sports", "https://example.com/img/sports.png")));
        // Captured locals must be effectively final, so the lambda records into array slots: slot
        // 0 gets the channel and slot 1 its position.
        Object[] tapped = new Object[2];
        RecyclerView list = list(new ChannelAdapter(channels, (channel, position) -> {
            tapped[0] = channel;
            tapped[1] = position;
        }));

        // Row 1 is bound on its own, so the checks see the second channel, Sports, and not the
        // first.
        View row = row(list, 1);
        assertEquals("Sports", text(list, 1, R.id.channel_name));
        // A non-null drawable only shows that the logo view was given an image; which image is not
        // checked.
        assertNotNull(((ImageView) row.findViewById(R.id.channel_logo)).getDrawable());
        row.performClick();
        // assertSame requires the very object from the list, not an equal copy.
        assertSame(channels.get(1), tapped[0]);
        assertEquals(1, tapped[1]);
    }

    @Test
    public void verticalAdapterShowsEachSectionTitleOverATwoColumnGridOfItsItems() {
        VerticalItem section = new VerticalItem("Live", Arrays.asList(
                new HorizontalItem("https://example.com/img/a.png", "https://example.com/live/a", "Channel A"),
                new HorizontalItem("https://example.com/img/b.png", "https://example.com/live/b", "Channel B"),
                new HorizontalItem("https://example.com/img/c.png", "https://example.com/live/c", "Channel C")));
        RecyclerView list = list(new VerticalAdapter(Collections.singletonList(section), activity));

        View row = row(list, 0);
        assertEquals("Live", text(list, 0, R.id.tvVerticalTitle));
        RecyclerView grid = row.findViewById(R.id.rvHorizontal);
        // Two columns with three tiles, so the third tile, Channel C, starts a second grid row.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Channel C", text(grid, 2, R.id.ivHorizontalText));

        // Tapping tile 1 must start the live player with that tile's category value, the /live/b
        // address, as CATEGORY.
        tapRow(grid, 1);
        Intent intent = nextStarted();
        assertEquals(LiveTvPlayBackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/live/b", intent.getStringExtra("CATEGORY"));
    }
}

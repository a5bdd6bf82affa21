/*
 * Starts MainActivity and checks that Home fills main_layout first, then that selecting each
 * bottom-navigation item puts that item's fragment there, ending back on Home.
 */
package com.quavevel.quavevel;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavevel.quavevel.view.HomeFragment;
import com.quavevel.quavevel.view.MainActivity;
import com.quavevel.quavevel.view.PaperFragment;
import com.quavevel.quavevel.view.RadioFragment;
import com.quavevel.quavevel.view.TvFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsHomeAndTheBottomNavigationSwapsTheTabs() {
        MainActivity activity = startApp();
        assertTrue(shown(activity) instanceof HomeFragment);

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.navigation_tv, R.id.navigation_paper, R.id.navigation_radio, R.id.navigation_home};
        Class<?>[] fragments = {TvFragment.class, PaperFragment.class, RadioFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            // The fragment transaction is committed asynchronously, so idle() lets it run before
            // the check.
            nav.setSelectedItemId(items[i]);
            idle();
            assertTrue(fragments[i].isInstance(shown(activity)));
        }
    }

    /**
     * Returns whichever fragment currently sits in the main container.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }
}

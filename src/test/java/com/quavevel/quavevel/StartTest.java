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
        nav.setSelectedItemId(R.id.navigation_tv);
        idle();
        assertTrue(shown(activity) instanceof TvFragment);
        nav.setSelectedItemId(R.id.navigation_paper);
        idle();
        assertTrue(shown(activity) instanceof PaperFragment);
        nav.setSelectedItemId(R.id.navigation_radio);
        idle();
        assertTrue(shown(activity) instanceof RadioFragment);
        nav.setSelectedItemId(R.id.navigation_home);
        idle();
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }
}

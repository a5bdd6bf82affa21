package com.quavevel.quavevel.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavevel.quavevel.R;

/**
 * The launcher: shows HomeFragment first, and the fragment of each bottom-navigation item that is
 * selected.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnItemSelectedListener(item -> {
            showFragment(fragmentFor(item.getItemId()));
            return true;
        });

        // After a configuration change the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    // R's ids are not constants, so no switch.
    private Fragment fragmentFor(int itemId) {
        if (itemId == R.id.navigation_tv) return new TvFragment();
        if (itemId == R.id.navigation_paper) return new PaperFragment();
        if (itemId == R.id.navigation_radio) return new RadioFragment();
        return new HomeFragment();
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fragment).commit();
    }
}

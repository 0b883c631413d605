/*
 * Shows the three fragments in a ViewPager. Its FragmentPagerAdapter maps position 0 to ActUsage,
 * 1 to ActRea and every other position to ActGeo. The page count and the titles both come from
 * TITLES, so a new tab needs a title and a case added together. The options menu starts About for
 * its about item and hands every other item to the superclass.
 */
package com.soltanor.bdt.bdtmalta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Main screen: the usage, reactivation and location fragments as three tabs. Its menu opens About.
 */
public class Tabs extends AppCompatActivity {
    /**
     * The order must match the switch in getItem, since getPageTitle indexes this array by the
     * same position.
     */
    private static final String[] TITLES = {"Usage", "Reactivation", "Location"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs);

        ViewPager pager = findViewById(R.id.pager);
        // All three fragments stay alive, so switching tabs keeps what was typed.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the fragment manager holds no fragment
                // for the position yet; later it reuses the one already added.
                switch (position) {
                    case 0: return new ActUsage();
                    case 1: return new ActRea();
                    default: return new ActGeo();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tabs, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, About.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

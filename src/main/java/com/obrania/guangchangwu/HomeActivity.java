/*
 * Sets up a two-page ViewPager, home and me, with a tab TextView for each, and keeps the two in
 * step both ways. A tab tap selects its page, and each page selection recolours the tabs. The tabs
 * array gives both the page count and the page order.
 */
package com.obrania.guangchangwu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrania.guangchangwu.space.SpaceFragment;
import com.obrania.guangchangwu.tabmain.MainFragment;

/**
 * The launcher: the Home tab (MainFragment) and the Me tab (SpaceFragment) in a pager, with a tab
 * button for each. A page builds its content when it is first shown.
 */
public class HomeActivity extends MActivity {
    private ViewPager viewPager;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Minit(this);
        viewPager = findViewById(R.id.home_pager);
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_me)};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Called only for a page the adapter has not yet made, so each fragment is built
                // when it is first needed.
                return position == 0 ? new MainFragment() : new SpaceFragment();
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for tab taps alike, so this is the single place where tab
                // colours change.
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        // The starting page gets no selection callback, so its tab is coloured here.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Only the selected tab gets the on colour; every other tab gets the off colour.
            tabs[i].setTextColor(ContextCompat.getColor(this, i == position ? R.color.home_tab_on : R.color.home_tab_off));
        }
    }
}

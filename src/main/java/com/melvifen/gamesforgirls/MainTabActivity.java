/*
 * Main screen activity. It sets the layout and toolbar title, then backs one ViewPager with a
 * VIewPagerAdapter built from two tab titles. The pager is linked to a TabLayout, when the layout
 * has one, and always to a SlidingTabLayout with evenly spread tabs and an accent-colored
 * indicator. Last it configures the TwoStageRate prompt and shows it if its conditions are met.
 */
package com.melvifen.gamesforgirls;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import com.games.girls.SlidingTabLayout;
import com.morsebyte.shailesh.twostagerating.TwoStageRate;

import java.util.Vector;

public class MainTabActivity extends AppCompatActivity  {
    VIewPagerAdapter adapter;
    SlidingTabLayout tabs;
    /**
     * Passed with numTabs to the adapter, so the two must stay in step: two titles, count 2.
     */
    String[] titles = {"All Games", "Favorites"};
    int numTabs = 2;
    ViewPager pager;
    private Button loginOrlogoutItem;
    private Button uploadItem;
    boolean end = false;
    Vector<CardContainer> cards = new Vector<CardContainer>();
    public static String user_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_with_tabs_new);
        adapter = new VIewPagerAdapter(getSupportFragmentManager(), titles, numTabs);

        pager = findViewById(R.id.pager);

        pager.setAdapter(adapter);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle(R.string.app_name);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // The layout may lack a TabLayout, in which case only the sliding tabs drive the pager.
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(pager);
        }
        Drawable background = ContextCompat.getDrawable(this, R.drawable.ic_launcher_background);
        background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorAccent),
                PorterDuff.Mode.MULTIPLY));
        tabs = findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.colorAccent));

        // Must follow pager.setAdapter, since the tab strip reads its pages from the adapter.
        tabs.setViewPager(pager);

        TwoStageRate twoStageRate = TwoStageRate.with(this);
        // The prompt shows only once the library's thresholds are met: 3 days installed, 5
        // launches, 8 events.
        twoStageRate.setInstallDays(3)
                .setLaunchTimes(5)
                .setEventsTimes(8);
        twoStageRate.showIfMeetsConditions();
    }
}

/*
 * Sets up the main screen with a toolbar and a view pager of two tabs, "All Games" and
 * "Favorites". The pager is wired to a TabLayout, when the layout has one, and to a
 * SlidingTabLayout. After that, the activity asks TwoStageRate to show its rating prompt if its
 * usage conditions are met.
 */
package com.games.girls;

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

import com.morsebyte.shailesh.twostagerating.TwoStageRate;

import java.util.Vector;

public class MainTabActivity extends AppCompatActivity {

    public static String user_email;
    String[] titles = new String[]{"All Games", "Favorites"};
    /**
     * Passed to the adapter with titles, so it has to match the two titles above.
     */
    int numTabs = 2;
    ViewPager pager;
    VIewPagerAdapter adapter;
    SlidingTabLayout tabs;
    private Button loginOrlogoutItem;
    private Button uploadItem;

    boolean end = false;
    Vector<CardContainer> cards = new Vector<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_with_tabs_new);

        adapter = new VIewPagerAdapter(getSupportFragmentManager(), titles, numTabs);
        pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Null check, because the layout in use may not contain a tab_layout view.
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(pager);
        }
        Drawable background = ContextCompat.getDrawable(this, R.drawable.ic_launcher_background);
        background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.MULTIPLY));

        tabs = findViewById(R.id.tabs);
        // Gives each tab an equal share of the width, with the accent color for the selected
        // indicator.
        tabs.setDistributeEvenly(true);
        tabs.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.colorAccent));

        // Called after the pager already has its adapter, so the strip can read the tab titles
        // from it.
        tabs.setViewPager(pager);

        TwoStageRate twoStageRate = TwoStageRate.with(this);
        // Thresholds given to TwoStageRate: 3 days since install, 5 launches and 8 events;
        // showIfMeetsConditions checks them.
        twoStageRate
                .setInstallDays(3)
                .setLaunchTimes(5)
                .setEventsTimes(8);
        twoStageRate.showIfMeetsConditions();
    }


}

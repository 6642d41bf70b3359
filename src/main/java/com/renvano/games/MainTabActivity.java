/*
 * Sets up the main screen: a toolbar, a pager whose adapter is given the titles "All Games" and
 * "Favorites", and two tab strips bound to that pager. It then checks whether to show a rating
 * prompt.
 */
package com.renvano.games;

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

public class MainTabActivity extends AppCompatActivity {
    ViewPager pager;
    VIewPagerAdapter adapter;
    SlidingTabLayout tabs;
    String[] titles = {"All Games","Favorites"};
    public static String user_email;
    int numTabs = 2;
    boolean end = false;
    private Button loginOrlogoutItem;
    private Button uploadItem;
    Vector<CardContainer> cards = new Vector<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_with_tabs_new);
        // The adapter gets the titles array and a tab count of 2, which matches the two titles.
        adapter = new VIewPagerAdapter(getSupportFragmentManager(), titles, numTabs);
        pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // The TabLayout is optional in the layout; when present, it and the SlidingTabLayout below
        // follow the same pager.
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(pager);
        }
        Drawable imagebutton = ContextCompat.getDrawable(this, R.drawable.ic_launcher_background);
        imagebutton.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY));

        tabs = findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.colorAccent));
        tabs.setViewPager(pager);
        TwoStageRate twoStageRate = TwoStageRate.with(this);
        // Rating prompt thresholds are 3 days since install, 5 launches and 8 counted events, and
        // showIfMeetsConditions uses them to decide whether to display the prompt.
        twoStageRate.setInstallDays(3)
                .setLaunchTimes(5)
                .setEventsTimes(8);
        twoStageRate.showIfMeetsConditions();
    }
}

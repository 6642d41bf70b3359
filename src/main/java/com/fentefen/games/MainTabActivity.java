package com.fentefen.games;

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


    /**
     * numTabs must match the length of titles; both are passed to the pager adapter.
     */
    String titles[] = {"All Games","Favorites"};
    int numTabs = 2;
    ViewPager pager;
    VIewPagerAdapter adapter;
    SlidingTabLayout tabs;

    boolean end = false;

    public static String user_email;

    Vector<CardContainer> cards = new Vector();


    private Button uploadItem, loginOrlogoutItem;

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
        if (tabLayout != null) {
            // The tab layout is optional in the layout file; when it is absent, only
            // SlidingTabLayout drives the pager.
            tabLayout.setupWithViewPager(pager);
        }

        Drawable toolbarIcon =
                ContextCompat.getDrawable(this, R.drawable.ic_launcher_background);

        // The filter is set on the drawable, which is not attached to any view here.
        toolbarIcon.setColorFilter(
                new PorterDuffColorFilter(
                        ContextCompat.getColor(
                                this, R.color.colorAccent),
                        PorterDuff.Mode.MULTIPLY)
        );

        // Assiging the Sliding Tab Layout View
        tabs = findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.colorAccent));

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);

        TwoStageRate.with(this).
                setInstallDays(3). // Number of days before prompt first stage dialog
                setLaunchTimes(5). // Number of launches before prompt first stage dialog
                setEventsTimes(8). // Number of events before prompt first stage dialog
                showIfMeetsConditions(); // Show the dialog if the conditions are met


    }


}

/*
 * Forwards three setter names to TabLayout's own calls. Even distribution becomes fixed mode, and
 * attaching a pager goes through setupWithViewPager, which builds one tab per adapter page under
 * its title.
 */
package com.games.girls;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Tab strip over the pager: a design-library TabLayout under the names the activities call.
 */
public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        setTabMode(distributeEvenly ? MODE_FIXED : MODE_SCROLLABLE);
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour counts; extra ones are dropped, and a call with none throws.
        setSelectedTabIndicatorColor(colors[0]);
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }
}

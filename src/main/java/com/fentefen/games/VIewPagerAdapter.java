/*
 * Pages come from the base FragmentPagerAdapter, which keeps each fragment it made and calls
 * getItem only for a position without one. Page count and titles are exactly the numTabs and array
 * given to the constructor.
 */
package com.fentefen.games;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the main screen: ImageTab first, then FavouriteTab, under the given titles.
 */
public class VIewPagerAdapter extends FragmentPagerAdapter {

    String[] titles;
    int numTabs;

    public VIewPagerAdapter(FragmentManager fm, String[] titles, int numTabs) {
        super(fm);
        this.titles = titles;
        this.numTabs = numTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 gets a FavouriteTab, so a numTabs above 2 repeats that page.
        if (position == 0) {
            return new ImageTab();
        }
        return new FavouriteTab();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is read by the same index, so it needs at least numTabs entries or that page's
        // title throws.
        return titles[position];
    }

    @Override
    public int getCount() {
        return numTabs;
    }
}

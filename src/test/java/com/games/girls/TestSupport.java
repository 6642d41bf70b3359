package com.games.girls;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

/** What the tests of the four variants share. */
final class TestSupport {

    private TestSupport() {
    }

    /** Each variant's own classes: MainTabActivity, FavouriteTab, MainFragment. */
    static List<Object[]> variants() {
        // The column order matches the test constructors: MainTabActivity, FavouriteTab,
        // MainFragment.
        return Arrays.asList(new Object[][]{
                {com.games.girls.MainTabActivity.class, com.games.girls.FavouriteTab.class,
                        com.games.girls.MainFragment.class},
                {com.renvano.games.MainTabActivity.class, com.renvano.games.FavouriteTab.class,
                        com.renvano.games.MainFragment.class},
                {com.fentefen.games.MainTabActivity.class, com.fentefen.games.FavouriteTab.class,
                        com.fentefen.games.MainFragment.class},
                {com.melvifen.gamesforgirls.MainTabActivity.class, com.melvifen.gamesforgirls.FavouriteTab.class,
                        com.melvifen.gamesforgirls.MainFragment.class},
        });
    }

    /** The stand-in game server on the port that RestroFit is pointed at; creating it binds the port. */
    static GameServer gameServer() throws IOException {
        // The games.server.url property gives the port; stubs/server holds the catalogue and
        // thumbnails.
        return new GameServer(URI.create(System.getProperty("games.server.url")).getPort(), Paths.get("stubs/server"));
    }

    /**
     * Runs the main looper and its clock, as the app's callbacks arrive from other threads, until
     * the condition holds.
     */
    static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The sleep gives the other threads real time, as the looper clock alone only runs
        // scheduled messages; fails after just over 10 s.
        for (int waited = 0; ; waited += 20, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (waited > 10000) {
                fail("timed out waiting for " + what);
            }
        }
    }

    /** Runs the main looper and its clock for a while, as for callbacks that may or may not come. */
    static void idle(int millis) throws InterruptedException {
        // Rounds of 20 ms: idle(1000) runs 50 of them.
        for (int waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Collects each activity that the app creates from now on, such as one that recreate() brings. */
    static List<Activity> createdActivities() {
        List<Activity> created = new ArrayList<>();
        // Never unregistered: every activity created later in the run is added too.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                created.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return created;
    }

    /** The fragment of the pager's page at the position: 0 is All Games, 1 Favorites. */
    static Fragment fragment(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>; null until
        // that page is created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The root view of the pager's page at the position. */
    static View page(FragmentActivity activity, int position) {
        // Null until the fragment has created its view.
        return fragment(activity, position).getView();
    }

    /** The game names of a page's grid, as its adapter draws them, or none while the grid is hidden. */
    static List<String> names(View page) {
        GridView grid = page.findViewById(R.id.gridView1);
        ListAdapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        // A hidden grid or one without an adapter gives no names.
        for (int i = 0; grid.getVisibility() == View.VISIBLE && adapter != null && i < adapter.getCount(); i++) {
            // getView with no convertView builds a fresh card, so names come from the adapter even
            // for cards not laid out.
            names.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}

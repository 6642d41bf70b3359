/*
 * Launches each variant's main activity and checks four things. These are the toolbar title, the
 * two tab labels, the accent colour of the indicator under the first tab, and that a tap on the
 * second tab turns the pager to the variant's Favorites fragment. Native graphics mode makes the
 * drawn pixels real, so the indicator colour can be sampled.
 */
package com.games.girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The main screen's toolbar, tabs and pager, in each variant. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabActivityTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> variants() {
        return TestSupport.variants();
    }

    private final Class<? extends AppCompatActivity> mainTab;
    private final Class<? extends Fragment> favouriteTab;

    public MainTabActivityTest(Class<? extends AppCompatActivity> mainTab, Class<? extends Fragment> favouriteTab,
                               Class<?> mainFragment) {
        this.mainTab = mainTab;
        this.favouriteTab = favouriteTab;
    }

    @Test
    public void launchShowsTitleAndTabsAndATapOnFavoritesTurnsThePager() {
        AppCompatActivity activity = Robolectric.buildActivity(mainTab).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("All Games", tabs.getTabAt(0).getText().toString());
        assertEquals("Favorites", tabs.getTabAt(1).getText().toString());
        // The tab strip is drawn into a bitmap and its bottom row sampled at a quarter of the
        // width. With two tabs of equal width, that is the middle of the first tab.
        Bitmap strip = Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888);
        tabs.draw(new Canvas(strip));
        assertEquals("indicator under the selected tab", ContextCompat.getColor(activity, R.color.colorAccent),
                strip.getPixel(tabs.getWidth() / 4, tabs.getHeight() - 1));

        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // The tap just above hits the second tab view inside the TabLayout's first child; idling
        // lets the pager change page and attach that fragment.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pager.getCurrentItem());
        // Found by the pager's fragment tag for position 1.
        Fragment shown = TestSupport.fragment(activity, 1);
        assertTrue(favouriteTab.isInstance(shown));
        assertTrue(shown.isVisible());
    }
}

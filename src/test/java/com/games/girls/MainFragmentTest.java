/*
 * Hosts each variant's MainFragment alone in a plain FragmentActivity and checks its pager. There
 * must be six pages, and each page's view must have a TextView first child showing the page's
 * index. Because the pager also keeps neighbouring pages attached, the test only requires the
 * current index to be among the texts shown.
 */
package com.games.girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

/** MainFragment's pager of six pages, in each variant. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MainFragmentTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> variants() {
        return TestSupport.variants();
    }

    private final Class<? extends Fragment> mainFragment;

    public MainFragmentTest(Class<?> mainTab, Class<?> favouriteTab, Class<? extends Fragment> mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Test
    public void pagerHasSixPagesEachShowingItsIndex() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so the pager can be found right after.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mainFragment.newInstance()).commitNow();
        ViewPager pager = host.findViewById(R.id.pager);
        TestSupport.idleUntil("the first pages", () -> pager.getChildCount() > 0);

        assertEquals(6, pager.getAdapter().getCount());
        for (int position = 0; position < 6; position++) {
            // false turns the page without a smooth scroll, so no animation has to run first.
            pager.setCurrentItem(position, false);
            Set<String> shown = new HashSet<>();
            for (int i = 0; i < pager.getChildCount(); i++) {
                shown.add(((TextView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getText().toString());
            }
            assertTrue(shown + " holds " + position, shown.contains(String.valueOf(position)));
        }
    }
}

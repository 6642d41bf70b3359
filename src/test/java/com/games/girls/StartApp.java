package com.games.girls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: launches every launcher activity of the manifest under Robolectric, as a
 * launcher would, prints what its screen shows and saves a screenshot to target/&lt;package&gt;.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            String name = info.activityInfo.name;
            Intent launch = new Intent(main).setClassName(context, name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(name).asSubclass(Activity.class), launch).setup().get();
            View page = activity.findViewById(R.id.linlaProgress);
            for (int i = 0; i < 200 && page.getVisibility() == View.VISIBLE; i++) {
                idle(50);
            }
            idle(1000);

            System.out.println("== " + name);
            System.out.println("title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            TabLayout tabs = activity.findViewById(R.id.tabs);
            System.out.println("tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
            System.out.println("All Games: " + allGames(activity));
            String png = "target/" + name.substring(0, name.lastIndexOf('.')) + ".png";
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        }
    }

    /** What the first page shows: the games of the grid, the retry panel or the progress panel. */
    private static String allGames(Activity activity) {
        View page = ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getChildAt(0);
        GridView grid = page.findViewById(R.id.gridView1);
        if (grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
            }
            return grid.getAdapter().getCount() + " games, on screen: " + String.join(", ", names);
        }
        if (page.findViewById(R.id.linlaRetry).getVisibility() == View.VISIBLE) {
            return "retry panel: " + ((TextView) page.findViewById(R.id.textView5)).getText();
        }
        return "progress: " + ((TextView) page.findViewById(R.id.textView2)).getText();
    }

    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

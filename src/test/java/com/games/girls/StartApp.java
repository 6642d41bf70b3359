/*
 * Asks the package manager which activities answer a MAIN and LAUNCHER intent, so the set launched
 * follows the manifest. Each is built with the intent a launcher would send it, then read back
 * through the TestSupport page lookups. A single game server, started before the loop and stopped
 * after it, serves every launch.
 */
package com.games.girls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import gameserver.GameServer;

/**
 * The start, not a test: starts the stand-in game server, then launches every launcher activity of
 * the manifest under Robolectric, as a launcher would, prints what its screen shows and saves a
 * screenshot to target/&lt;package&gt;.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = TestSupport.gameServer();
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
            String name = info.activityInfo.name;
            // A copy of the launcher intent aimed at this one activity.
            Intent launch = new Intent(main).setClassName(context, name);
            FragmentActivity activity = Robolectric.buildActivity(
                    Class.forName(name).asSubclass(FragmentActivity.class), launch).setup().get();
            View page = TestSupport.page(activity, 0);
            // Waits only until the progress panel goes, whether the grid or the retry panel took
            // its place.
            TestSupport.idleUntil("the All Games page", () -> page.findViewById(R.id.linlaProgress).getVisibility() != View.VISIBLE);
            // Lets the thumbnails arrive.
            TestSupport.idle(1000);

            System.out.println("== " + name);
            System.out.println("title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            TabLayout tabs = activity.findViewById(R.id.tabs);
            System.out.println("tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
            System.out.println("All Games: " + allGames(page));
            // Named after the activity's package: com.games.girls.MainTabActivity gives
            // target/com.games.girls.png.
            String png = "target/" + name.substring(0, name.lastIndexOf('.')) + ".png";
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing the decor view captures toolbar, tabs and page together, at their laid-out
            // size.
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        }
        server.stop();
    }

    /** What the All Games page shows: its grid's games, the retry panel or the progress panel. */
    private static String allGames(View page) {
        // Checked in order: games in a visible grid first, then a visible retry panel, and
        // otherwise the progress panel's text.
        List<String> names = TestSupport.names(page);
        if (!names.isEmpty()) {
            return String.join(", ", names);
        }
        if (page.findViewById(R.id.linlaRetry).getVisibility() == View.VISIBLE) {
            return "retry panel: " + ((TextView) page.findViewById(R.id.textView5)).getText();
        }
        return "progress: " + ((TextView) page.findViewById(R.id.textView2)).getText();
    }
}

/*
 * Runs every test once per variant, against a local game server on the port taken from the
 * games.server.url system property. Each test builds the variant's main activity through
 * Robolectric and reaches All Games as pager position 0. It then polls the main looper with
 * TestSupport.idleUntil, since the app's network replies arrive from other threads. State passes
 * between app and assertions through girls.json and racingfavourites.json in the app's external
 * files directory. Tests that need the server start it themselves, and it is stopped after each
 * test.
 */
package com.games.girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

/**
 * The All Games grid in each variant: from the server, from the cache and on retry; a tap on a
 * card, a long press on it, and the shortcut it makes.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllGamesTest {

    /** The "girls" games of stubs/server/catalogue.tsv, in its order. */
    private static final List<String> GIRLS = Arrays.asList("Dress Up Party", "Cupcake Bakery", "Pony Stable", "Nail Salon");
    private static final String CUPCAKE_BAKERY = "https://games.example/girls/cupcake-bakery";
    private static final String PONY_STABLE = "https://games.example/girls/pony-stable";
    /**
     * A one-game cache under the key "girls", in the form the app writes. Its game is not on the
     * server, so seeing it in the grid proves the grid came from the cache.
     */
    private static final String OLD_CACHE = "{\"girls\":[{\"name\":\"Old Game\",\"link\":\"https://games.example/old\",\"imageurl\":\"x\"}]}";

    /**
     * Each run is named after its first parameter, the variant's MainTabActivity class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> variants() {
        return TestSupport.variants();
    }

    /**
     * The variant under test; its package also locates that variant's own FavFunction.
     */
    private final Class<? extends AppCompatActivity> mainTab;
    /**
     * The cache that the All Games page reads at start and rewrites after a successful fetch.
     */
    private final File cache = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("/app/"), "girls.json");
    private GameServer server;
    private AppCompatActivity activity;

    public AllGamesTest(Class<? extends AppCompatActivity> mainTab, Class<?> favouriteTab, Class<?> mainFragment) {
        this.mainTab = mainTab;
    }

    @After
    public void stopServer() {
        // Still null in a test that never called startServer, such as the error-status one.
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        // Creating the server already binds the port, so stopServer has to release it before the
        // next test makes another.
        server = TestSupport.gameServer();
        server.start();
    }

    /** The game names that a JSON file of the app's holds under the key. */
    private static List<String> namesIn(String fileName, String key) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("/app/"), fileName);
        // A missing key, or a game without "name", makes org.json throw; the cache-rewrite poll
        // treats that as not yet.
        JSONArray games = new JSONObject(FavouriteTab.getStringFromFile(file.toString())).getJSONArray(key);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < games.length(); i++) {
            names.add(games.getJSONObject(i).getString("name"));
        }
        return names;
    }

    /** The variant's own FavFunction, on the application. */
    private Object favFunction() throws Exception {
        // Looked up by name because each variant has its own class called FavFunction; the tests
        // below call its methods by reflection for the same reason.
        return Class.forName(mainTab.getPackage().getName() + ".FavFunction").getConstructor(Context.class)
                .newInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstLoadFillsTheGridFromTheServerAndWritesTheCache() throws Exception {
        startServer();
        // setup() takes the activity through to resumed, which is what sets off the first fetch.
        View page = TestSupport.page(Robolectric.buildActivity(mainTab).setup().get(), 0);

        // Waits for any card before comparing, since the reply lands off the main thread.
        TestSupport.idleUntil("the grid", () -> !TestSupport.names(page).isEmpty());
        assertEquals(GIRLS, TestSupport.names(page));
        assertEquals(View.GONE, page.findViewById(R.id.linlaProgress).getVisibility());
        // The server's list is also saved under "girls" for the next launch.
        assertEquals(GIRLS, namesIn("girls.json", "girls"));
    }

    @Test
    public void cacheFillsTheGridAtOnceAndIsRewrittenFromTheServer() throws Exception {
        // Seeded before launch, so the page has the cache during creation, before any network
        // reply.
        FavFunction.writeJsonFile(cache, OLD_CACHE);
        startServer();
        View page = TestSupport.page(Robolectric.buildActivity(mainTab).setup().get(), 0);

        // Asserted with no idling: the cached game is shown at once.
        assertEquals(Arrays.asList("Old Game"), TestSupport.names(page));
        // A read that throws counts as not yet, so polling goes on until the file holds the
        // server's four games.
        TestSupport.idleUntil("the cache rewritten", () -> {
            try {
                return namesIn("girls.json", "girls").equals(GIRLS);
            } catch (Exception e) {
                return false;
            }
        });
        // During this launch the fresh list goes only to the file; the grid keeps the cached game.
        assertEquals(Arrays.asList("Old Game"), TestSupport.names(page));
    }

    @Test
    public void unreachableServerShowsTheRetryPanelAndATapAsksAgain() throws Exception {
        // No server is running, so the first fetch fails.
        View page = TestSupport.page(Robolectric.buildActivity(mainTab).setup().get(), 0);
        View retry = page.findViewById(R.id.linlaRetry);
        TestSupport.idleUntil("the retry panel", () -> retry.getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.names(page).isEmpty());

        // The server starts only now, so the tap on the retry panel is what brings the list.
        startServer();
        retry.performClick();
        TestSupport.idleUntil("the grid", () -> !TestSupport.names(page).isEmpty());
        assertEquals(GIRLS, TestSupport.names(page));
        // The retry panel is hidden once the list arrives.
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void emptyOrBrokenCacheIsLoadedFromTheServer() throws Exception {
        startServer();
        // Two bad caches: an empty file, and a game with a name but no link or imageurl. Each must
        // give way to the server's list and be overwritten.
        for (String broken : new String[]{"", "{\"girls\":[{\"name\":\"Old Game\"}]}"}) {
            FavFunction.writeJsonFile(cache, broken);
            View page = TestSupport.page(Robolectric.buildActivity(mainTab).setup().get(), 0);
            TestSupport.idleUntil("the grid", () -> !TestSupport.names(page).isEmpty());
            assertEquals(GIRLS, TestSupport.names(page));
            assertEquals(GIRLS, namesIn("girls.json", "girls"));
        }
    }

    @Test
    public void errorStatusShowsTheRetryPanelOrKeepsTheCachedGrid() throws Exception {
        // Takes the game server's port and answers every path with status 500 and no body, so a
        // reply arrives but fails.
        HttpServer failing = HttpServer.create(
                new InetSocketAddress("127.0.0.1", URI.create(System.getProperty("games.server.url")).getPort()), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            View page = TestSupport.page(Robolectric.buildActivity(mainTab).setup().get(), 0);
            View retry = page.findViewById(R.id.linlaRetry);
            // With no cache, the failed reply shows the retry panel.
            TestSupport.idleUntil("the retry panel", () -> retry.getVisibility() == View.VISIBLE);

            // A cache is then written and a second activity is launched against the same failing
            // server.
            FavFunction.writeJsonFile(cache, OLD_CACHE);
            View cached = TestSupport.page(Robolectric.buildActivity(mainTab).setup().get(), 0);
            // A fixed wait, since nothing is expected to change; the error must leave the cached
            // grid alone.
            TestSupport.idle(1000);
            assertEquals(Arrays.asList("Old Game"), TestSupport.names(cached));
            // The file reads back as written plus a final newline, so the error reply did not
            // overwrite it.
            assertEquals(OLD_CACHE + "\n", FavFunction.getStringFromFile(cache.toString()));
        } finally {
            // A delay of 0 releases the port at once, so later tests can bind it.
            failing.stop(0);
        }
    }

    /** Starts the server and the variant, and waits for the cards of the All Games grid. */
    private GridView launchWithGames() throws Exception {
        startServer();
        activity = Robolectric.buildActivity(mainTab).setup().get();
        GridView grid = TestSupport.page(activity, 0).findViewById(R.id.gridView1);
        // Waits for laid-out child views, not just adapter entries, because the click tests need
        // real cards.
        TestSupport.idleUntil("the cards", () -> grid.getChildCount() == GIRLS.size());
        return grid;
    }

    @Test
    public void tapOnACardOpensTheGameScreenOnItsLink() throws Exception {
        // Child 1 is Cupcake Bakery, the second game in the server's order.
        launchWithGames().getChildAt(1).performClick();

        // Robolectric records the started intent instead of running it, so its extras can be read.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(webViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Cupcake Bakery", intent.getStringExtra("GAME_NAME"));
        assertEquals(CUPCAKE_BAKERY, intent.getStringExtra("WEB_LINK"));
        // The thumbnail address is the server's base URL resolved with /thumbs/cupcake-bakery.png.
        assertEquals(URI.create(System.getProperty("games.server.url")).resolve("/thumbs/cupcake-bakery.png").toString(),
                intent.getStringExtra("IMAGE_URL"));
        // The whole list, four games, travels with the intent as parcels.
        assertEquals(GIRLS.size(), intent.getParcelableArrayListExtra(GridAdapter.PARCEL).size());

        // Building the game screen on that same intent checks the receiving end: the link loads,
        // with JavaScript on, under the game's title.
        webViewActivity game = Robolectric.buildActivity(webViewActivity.class, intent).setup().get();
        assertEquals(CUPCAKE_BAKERY, shadowOf(game.webView).getLastLoadedUrl());
        assertTrue(game.webView.getSettings().getJavaScriptEnabled());
        assertEquals("Cupcake Bakery", game.getTitle().toString());
    }

    @Test
    public void longPressYesAddsTheFavouriteAndAShortcutThatOpensTheGame() throws Exception {
        launchWithGames().getChildAt(1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog names the pressed game.
        assertTrue(((TextView) dialog.findViewById(R.id.txt_dia)).getText().toString().contains("Cupcake Bakery"));
        // Yes both saves the favourite and asks for a pinned shortcut.
        dialog.findViewById(R.id.btn_yes).performClick();

        // Favourites are stored under "favourites" in racingfavourites.json, the same file name
        // for every variant.
        assertEquals(Arrays.asList("Cupcake Bakery"), namesIn("racingfavourites.json", "favourites"));
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // Robolectric's ShortcutManager moves a dynamic shortcut to the pinned ones on a pin request.
        TestSupport.idleUntil("the pinned shortcut", () -> !shortcuts.getPinnedShortcuts().isEmpty());
        ShortcutInfo shortcut = shortcuts.getPinnedShortcuts().get(0);
        // Both the shortcut's id and its label are the game name.
        assertEquals("Cupcake Bakery", shortcut.getId());
        assertEquals("Cupcake Bakery", shortcut.getShortLabel().toString());
        // The thumbnail that the server serves for the game is solid #FF7043.
        assertEquals(0xFFFF7043, shortcut.getIcon().getBitmap().getPixel(64, 64));

        // The shortcut's own intent, given to the game screen, loads the same link.
        webViewActivity game = Robolectric.buildActivity(webViewActivity.class, shortcut.getIntent()).setup().get();
        assertEquals(CUPCAKE_BAKERY, shadowOf(game.webView).getLastLoadedUrl());
    }

    @Test
    public void longPressNoAddsTheFavouriteOnlyOnceAndTheRecreatedScreenShowsIt() throws Exception {
        // Registered before launch, so the activity that recreate() makes can be picked up
        // afterwards.
        List<Activity> created = TestSupport.createdActivities();
        launchWithGames().getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        // No skips the shortcut; idling lets the screen recreate itself.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isDestroyed());
        AppCompatActivity recreated = (AppCompatActivity) created.get(created.size() - 1);
        // The recreated Favorites page, position 1, already lists the game.
        assertEquals(Arrays.asList("Cupcake Bakery"), TestSupport.names(TestSupport.page(recreated, 1)));
        GridView grid = TestSupport.page(recreated, 0).findViewById(R.id.gridView1);
        TestSupport.idleUntil("the cards", () -> grid.getChildCount() == GIRLS.size());
        // The same game is pressed again and answered No.
        grid.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();

        // One entry still: adding a game that is already a favourite does not store it twice.
        assertEquals(Arrays.asList("Cupcake Bakery"), namesIn("racingfavourites.json", "favourites"));
        // A wait for any late shortcut request; none must come, since No was chosen both times.
        TestSupport.idle(1000);
        assertTrue(activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
    }

    @Test
    public void oneFavFunctionStillAddsANewGameAfterADuplicate() throws Exception {
        Object favourites = favFunction();
        Method add = favourites.getClass().getMethod("addToFavorite", String.class, String.class, String.class);
        assertEquals(true, add.invoke(favourites, "x", CUPCAKE_BAKERY, "Cupcake Bakery"));
        // The repeat still returns true, so only the file check below shows it was not stored
        // twice.
        assertEquals(true, add.invoke(favourites, "x", CUPCAKE_BAKERY, "Cupcake Bakery"));
        assertEquals(true, add.invoke(favourites, "y", PONY_STABLE, "Pony Stable"));

        // A different game added after the duplicate is still stored, after the first.
        assertEquals(Arrays.asList("Cupcake Bakery", "Pony Stable"), namesIn("racingfavourites.json", "favourites"));
    }

    @Test
    public void shortcutIsMadeWhenItsIconArrivesAfterAGarbageCollection() throws Exception {
        startServer();
        // An address of the thumbnail that is in no memory cache, so that the icon comes over the network.
        String thumb = URI.create(System.getProperty("games.server.url"))
                .resolve("/thumbs/cupcake-bakery.png?" + mainTab.getName()).toString();
        Object favourites = favFunction();
        // A null bitmap leaves addShortcut to get the icon from the thumb address itself.
        favourites.getClass().getMethod("addShortcut", String.class, String.class, String.class, Bitmap.class)
                .invoke(favourites, "Cupcake Bakery", CUPCAKE_BAKERY, thumb, null);
        // A collection while that icon load is pending; the shortcut appears only if the load is
        // still held.
        System.gc();

        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        TestSupport.idleUntil("the pinned shortcut", () -> !shortcuts.getPinnedShortcuts().isEmpty());
        // The icon's colour shows that it came from the server's thumbnail.
        assertEquals(0xFFFF7043, shortcuts.getPinnedShortcuts().get(0).getIcon().getBitmap().getPixel(64, 64));
    }
}

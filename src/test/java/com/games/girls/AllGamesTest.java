package com.games.girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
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

import gameserver.GameServer;

/** Jobs 2 to 4 in each variant: the All Games grid from the server, from the cache, and on retry. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AllGamesTest {

    /** The "girls" games of stubs/server/catalogue.tsv, in its order. */
    private static final List<String> GIRLS = Arrays.asList("Dress Up Party", "Cupcake Bakery", "Pony Stable", "Nail Salon");

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> variants() {
        return TestSupport.variants();
    }

    private final Class<? extends AppCompatActivity> mainTab;
    private final File cache = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("/app/"), "girls.json");
    private GameServer server;

    public AllGamesTest(Class<? extends AppCompatActivity> mainTab, Class<?> favouriteTab) {
        this.mainTab = mainTab;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        server = TestSupport.gameServer();
        server.start();
    }

    private List<String> cachedNames() throws Exception {
        JSONArray games = new JSONObject(FavouriteTab.getStringFromFile(cache.toString())).getJSONArray("girls");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < games.length(); i++) {
            names.add(games.getJSONObject(i).getString("name"));
        }
        return names;
    }

    @Test
    public void firstLoadFillsTheGridFromTheServerAndWritesTheCache() throws Exception {
        startServer();
        View page = TestSupport.page(Robolectric.buildActivity(mainTab).setup().get(), 0);

        TestSupport.idleUntil("the grid", () -> !TestSupport.names(page).isEmpty());
        assertEquals(GIRLS, TestSupport.names(page));
        assertEquals(View.GONE, page.findViewById(R.id.linlaProgress).getVisibility());
        assertEquals(GIRLS, cachedNames());
    }

    @Test
    public void cacheFillsTheGridAtOnceAndIsRewrittenFromTheServer() throws Exception {
        try (FileWriter out = new FileWriter(cache)) {
            out.write("{\"girls\":[{\"name\":\"Old Game\",\"link\":\"https://games.example/old\",\"imageurl\":\"x\"}]}");
        }
        startServer();
        View page = TestSupport.page(Robolectric.buildActivity(mainTab).setup().get(), 0);

        assertEquals(Arrays.asList("Old Game"), TestSupport.names(page));
        TestSupport.idleUntil("the cache rewritten", () -> {
            try {
                return cachedNames().equals(GIRLS);
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(Arrays.asList("Old Game"), TestSupport.names(page));
    }

    @Test
    public void unreachableServerShowsTheRetryPanelAndATapAsksAgain() throws Exception {
        View page = TestSupport.page(Robolectric.buildActivity(mainTab).setup().get(), 0);
        View retry = page.findViewById(R.id.linlaRetry);
        TestSupport.idleUntil("the retry panel", () -> retry.getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.names(page).isEmpty());

        startServer();
        retry.performClick();
        TestSupport.idleUntil("the grid", () -> !TestSupport.names(page).isEmpty());
        assertEquals(GIRLS, TestSupport.names(page));
        assertEquals(View.GONE, retry.getVisibility());
    }
}

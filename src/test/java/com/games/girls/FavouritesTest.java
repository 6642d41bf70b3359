/*
 * Runs per variant on the Favorites page, pager position 1, with no server running. Each test
 * writes racingfavourites.json in the app's external files directory before building the activity,
 * and the page reads it during creation. The long-press test then answers the dialog No once and
 * Yes twice, checking file, grid and empty message after each answer.
 */
package com.games.girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Favorites tab in each variant, and a long press on a favourite. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * The exact text the page shows when the file lists no games.
     */
    private static final String EMPTY = "You don't have any favorites. Long press a game to add it to favorites tab.";
    /**
     * Two favourites from other categories, in the file's own form under "favourites".
     */
    private static final String TWO_FAVOURITES = "{\"favourites\":["
            + "{\"name\":\"Kart Cup\",\"link\":\"https://games.example/racing/kart-cup\",\"imageurl\":\"x\"},"
            + "{\"name\":\"Word Maze\",\"link\":\"https://games.example/puzzle/word-maze\",\"imageurl\":\"y\"}]}";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> variants() {
        return TestSupport.variants();
    }

    private final Class<? extends AppCompatActivity> mainTab;
    private final File favourites = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("/app/"),
            "racingfavourites.json");

    public FavouritesTest(Class<? extends AppCompatActivity> mainTab, Class<?> favouriteTab, Class<?> mainFragment) {
        this.mainTab = mainTab;
    }

    /**
     * A fresh activity on each call, so the page reflects the file as it is at that moment.
     */
    private View favoritesPage() {
        return TestSupport.page(Robolectric.buildActivity(mainTab).setup().get(), 1);
    }

    private static void assertEmptyMessage(View page) {
        // The empty state reuses the retry panel, showing the sad image and the EMPTY text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.linlaRetry).getVisibility());
        assertEquals(EMPTY, ((TextView) page.findViewById(R.id.textView5)).getText().toString());
        ImageView image = page.findViewById(R.id.imageView2);
        // The image is identified by the resource it was created from.
        assertEquals(R.mipmap.sad, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static void answer(View card, int button) {
        card.performLongClick();
        // The answer is given at once; the callers assert right after, with no idling.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void favoritesTabShowsTheSavedGamesOrTheEmptyMessage() throws Exception {
        // No file yet, so the empty message shows.
        assertEmptyMessage(favoritesPage());

        FavFunction.writeJsonFile(favourites, TWO_FAVOURITES);
        View page = favoritesPage();
        assertEquals(Arrays.asList("Kart Cup", "Word Maze"), TestSupport.names(page));
        assertEquals(View.GONE, page.findViewById(R.id.linlaRetry).getVisibility());
    }

    @Test
    public void longPressYesRemovesTheFavouriteAndNoKeepsIt() throws Exception {
        FavFunction.writeJsonFile(favourites, TWO_FAVOURITES);
        View page = favoritesPage();
        GridView grid = page.findViewById(R.id.gridView1);
        // Waits for laid-out cards, because a long press needs real child views.
        TestSupport.idleUntil("the cards", () -> grid.getChildCount() == 2);

        answer(grid.getChildAt(0), R.id.btn_no);
        // No leaves the file as written, apart from the final newline it reads back with.
        assertEquals(TWO_FAVOURITES + "\n", FavFunction.getStringFromFile(favourites.toString()));
        assertEquals(Arrays.asList("Kart Cup", "Word Maze"), TestSupport.names(page));

        // Yes removes the first favourite from both file and grid at once; with one game left, the
        // empty panel stays hidden.
        answer(grid.getChildAt(0), R.id.btn_yes);
        String left = FavFunction.getStringFromFile(favourites.toString());
        assertTrue(left.contains("Word Maze"));
        assertFalse(left.contains("Kart Cup"));
        assertEquals(Collections.singletonList("Word Maze"), TestSupport.names(page));
        assertEquals(View.GONE, page.findViewById(R.id.linlaRetry).getVisibility());

        // The grid lays out again after the removal, so the wait makes child 0 the remaining card.
        TestSupport.idleUntil("the card laid out again", () -> grid.getChildCount() == 1);
        answer(grid.getChildAt(0), R.id.btn_yes);
        // Removing the last game leaves an empty array in the file, and the page turns to the
        // empty message.
        assertEquals("{\"favourites\":[]}\n", FavFunction.getStringFromFile(favourites.toString()));
        assertEquals(Collections.emptyList(), TestSupport.names(page));
        assertEmptyMessage(page);
    }
}

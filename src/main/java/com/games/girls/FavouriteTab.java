/*
 * Shows the saved favourite games in a grid, read from racingfavourites.json in the app's external
 * files directory. onActivityCreated looks up the grid and the progress and retry panels, hides
 * both panels and calls getRecent. getRecent parses the file, drops repeated links and hands the
 * cards to a GridAdapter in "fav" mode. When the file is missing, empty, unreadable or has no
 * entries, the retry panel shows a no-favourites message, and a DataSetObserver shows the same
 * message once removals leave the adapter empty.
 */
package com.games.girls;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavouriteTab extends Fragment {
    private GridView gridView;
    String TAG;
    Vector<CardContainer> cards = new Vector<CardContainer>();
    /**
     * Same entries as cards but separate objects; GridAdapter passes this list to the activity it
     * opens, so removals from cards do not change it.
     */
    ArrayList<CardContainer> listCards = new ArrayList<CardContainer>();

    HashSet<String> currentCards = new HashSet<>();
    HashSet<String> preCards = new HashSet<>();
    protected LinearLayout linlaRetry;
    protected LinearLayout linlaProgressBar;
    View v = null;
    ListAdapter adapterf = null;
    private int gridPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.imagegrid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the inflated imagegrid root is available
        // here; getRecent and the observer later look up views through v.
        v = getView();
        gridView = v.findViewById(R.id.gridView1);
        linlaProgressBar = v.findViewById(R.id.linlaProgress);
        linlaProgressBar.setVisibility(LinearLayout.GONE);
        linlaRetry = v.findViewById(R.id.linlaRetry);
        linlaRetry.setVisibility(LinearLayout.GONE);
        getRecent();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * getRecent function
     * This function loads {@link #cards} and {@link #listCards} with the JSONObjects
     * from racingfavourites.json
     */

    public void getRecent() {
        try {
            // Same directory and file name that FavFunction reads and writes, so additions and
            // removals made there appear on the next load.
            File file = new File(getContext().getExternalFilesDir("/app/"), "racingfavourites.json");
            JSONArray array = new JSONArray();
            if (file.exists()) {
                String toStr = getStringFromFile(file.toString());
                // Each line read gains a "\n", so an empty file yields "" and a lone blank line
                // yields "\n"; neither is parsed, array stays empty and the no-favourites message
                // follows.
                if (toStr.length() > 1) {
                    JSONObject objstr = new JSONObject(toStr);
                    array = objstr.getJSONArray("favourites");
                }
                // Cleared first so a repeated call, such as the one refreshList schedules,
                // rebuilds the lists instead of appending to them.
                listCards.clear();
                cards.clear();
                HashSet<String> links = new HashSet<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject child = array.getJSONObject(i);

                    String name = child.getString("name");
                    String link = child.getString("link");
                    String imageurl = child.getString("imageurl");
                    // Only the first entry for each link is kept; stored entries A, B, A give two
                    // cards, A and B.
                    if (!links.contains(link)) {
                        links.add(link);
                        listCards.add(new CardContainer(name, link, imageurl));
                        cards.add(new CardContainer(name, link, imageurl));
                    }

                }
                // Tests the raw array: any non-empty array yields at least one card after
                // de-duplication, so this case matches an empty grid.
                if (array.length() == 0) {
                    linlaRetry = v.findViewById(R.id.linlaRetry);
                    linlaRetry.setVisibility(LinearLayout.VISIBLE);
                    TextView msg = linlaRetry.findViewById(R.id.textView5);
                    msg.setText("You don't have any favorites. Long press a game to add it to favorites tab.");
                    ImageView iv = linlaRetry.findViewById(R.id.imageView2);
                    iv.setImageResource(R.mipmap.sad);
                } else {
                    // The "fav" tag makes a long press in the adapter offer removal instead of
                    // adding.
                    adapterf = new GridAdapter(getContext(), listCards, cards, "fav");
                    gridView.setAdapter(adapterf);
                    gridView.setVisibility(View.VISIBLE);

                    // The adapter calls notifyDataSetChanged after removing a card, so this runs
                    // after each removal and shows the message once the count reaches zero.
                    adapterf.registerDataSetObserver(new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            checkEmpty();
                            super.onChanged();
                        }

                        void checkEmpty() {
                            if (adapterf.getCount() == 0) {
                                linlaRetry = v.findViewById(R.id.linlaRetry);
                                linlaRetry.setVisibility(LinearLayout.VISIBLE);
                                TextView msg = linlaRetry.findViewById(R.id.textView5);
                                msg.setText("You don't have any favorites. Long press a game to add it to favorites tab.");
                                ImageView iv = linlaRetry.findViewById(R.id.imageView2);
                                iv.setImageResource(R.mipmap.sad);
                            }
                        }
                    });
                }

            } else {
                linlaRetry = v.findViewById(R.id.linlaRetry);
                linlaRetry.setVisibility(LinearLayout.VISIBLE);
                TextView msg = linlaRetry.findViewById(R.id.textView5);
                msg.setText("You don't have any favorites. Long press a game to add it to favorites tab.");
                ImageView iv = linlaRetry.findViewById(R.id.imageView2);
                iv.setImageResource(R.mipmap.sad);
            }
        } catch (Exception e) {
            e.printStackTrace();
            linlaRetry = v.findViewById(R.id.linlaRetry);
            linlaRetry.setVisibility(LinearLayout.VISIBLE);
            TextView msg = linlaRetry.findViewById(R.id.textView5);
            msg.setText("You don't have any favorites. Long press a game to add it to favorites tab.");
            ImageView iv = linlaRetry.findViewById(R.id.imageView2);
            iv.setImageResource(R.mipmap.sad);
        }
    }

    private void refreshList() {

        // The Handler is bound to the calling thread's looper; getRecent runs on it after 30000
        // ms, that is 30 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getRecent();
            }
        }, 30000);
    }

    public static String getStringFromFile(String filePath) throws Exception {


        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine drops line terminators, so "\n" is added back after every line, including the
        // last; bytes are decoded with the platform default charset.
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }
}

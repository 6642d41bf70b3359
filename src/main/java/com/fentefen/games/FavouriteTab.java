/*
 * Shows the saved favourites as a grid, or a message panel when there are none or the file cannot
 * be read. onActivityCreated looks up the grid and both panels in the inflated layout, hides the
 * panels and calls getRecent. getRecent reads racingfavourites.json, skips entries whose link
 * repeats, and hands the cards to a GridAdapter in "fav" mode. An observer on that adapter shows
 * the empty message again when removals bring its count to zero.
 */
package com.fentefen.games;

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

    HashSet<String> currentCards = new HashSet<>();
    HashSet<String> preCards = new HashSet<>();
    String TAG;
    View v = null;
    private GridView gridView;
    protected LinearLayout linlaProgressBar, linlaRetry;
    private int gridPosition;
    ListAdapter adapterf=null;
    /**
     * The adapter displays cards and removes from it; listCards holds separate copies of the same
     * entries and is what the adapter bundles into the game intent, so a removal changes only
     * cards.
     */
    Vector<CardContainer> cards=new Vector<>();
    ArrayList<CardContainer> listCards = new ArrayList<CardContainer>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.imagegrid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the layout inflated in onCreateView, so the child views can be looked up
        // only from this point on.
        v = getView();
        gridView = v.findViewById(R.id.gridView1);
        linlaProgressBar = v.findViewById(R.id.linlaProgress);
        linlaProgressBar.setVisibility(View.GONE);
        linlaRetry = v.findViewById(R.id.linlaRetry);
        linlaRetry.setVisibility(View.GONE);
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

    public void getRecent(){
        try{
            String filename = "racingfavourites.json";
            // FavFunction uses the same directory and file name, so this tab shows whatever
            // addToFavorite or removeFromFavorite last wrote.
            File jsonf = new File (getContext().getExternalFilesDir("/app/"), filename);
            JSONArray favourites = new JSONArray();

            if (jsonf.exists()) {
                String file_content = getStringFromFile(jsonf.toString());
                if (file_content.length() > 1) {
                    JSONObject json = new JSONObject(file_content);
                    favourites = json.getJSONArray("favourites");
                }
                // Both lists are cleared first so that a repeated call rebuilds them instead of
                // appending duplicates.
                listCards.clear();cards.clear();
                HashSet<String> check = new HashSet<>();

                for (int i = 0; i < favourites.length(); i++) {
                    JSONObject that = favourites.getJSONObject(i);
                    String name = that.getString("name");
                    String link = that.getString("link");
                    String imageurl = that.getString("imageurl");
                    // Only the first entry for each link is kept. Links [a, b, a] give two cards,
                    // a then b.
                    if(!check.contains(link)){
                        check.add(link);
                        listCards.add(new CardContainer(name, link, imageurl));
                        cards.add(new CardContainer(name,link,imageurl));
                    }
                }

                // Tests the raw array length, not the deduplicated count; both are zero together
                // because any entry produces at least one card.
                if(favourites.length()==0){
                    linlaRetry = v.findViewById(R.id.linlaRetry);
                    linlaRetry.setVisibility(View.VISIBLE);
                    ((TextView) linlaRetry.findViewById(R.id.textView5)).setText("You don't have any favorites. Long press a game to add it to favorites tab.");
                    ImageView img = linlaRetry.findViewById(R.id.imageView2);
                    img.setImageResource(R.mipmap.sad);
                }else{
                    // The "fav" source makes a long press in GridAdapter offer removal instead of
                    // adding.
                    adapterf = new GridAdapter(getContext(), listCards, cards,"fav");
                    gridView.setAdapter(adapterf);
                    gridView.setVisibility(View.VISIBLE);
                    // The adapter's notifyDataSetChanged after a removal calls onChanged. The grid
                    // itself stays visible with no cells, and the panel is shown over it.
                    adapterf.registerDataSetObserver(new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            checkEmpty();
                            super.onChanged();
                        }
                        void checkEmpty() {
                            if (adapterf.getCount() == 0) {
                                linlaRetry = v.findViewById(R.id.linlaRetry);
                                linlaRetry.setVisibility(View.VISIBLE);
                                ((TextView) linlaRetry.findViewById(R.id.textView5)).setText("You don't have any favorites. Long press a game to add it to favorites tab.");
                                ImageView img = linlaRetry.findViewById(R.id.imageView2);
                                img.setImageResource(R.mipmap.sad);
                            }
                        }
                    });
                }
            }else{
                // With no file yet, as before any game has been favourited, the same empty message
                // is shown.
                linlaRetry = v.findViewById(R.id.linlaRetry);
                linlaRetry.setVisibility(View.VISIBLE);
                ((TextView) linlaRetry.findViewById(R.id.textView5)).setText("You don't have any favorites. Long press a game to add it to favorites tab.");
                ImageView img = linlaRetry.findViewById(R.id.imageView2);
                img.setImageResource(R.mipmap.sad);
            }
        }catch (Exception e){
            // Any read or parse failure, including an entry without one of the three keys, shows
            // the empty-favourites message and not an error.
            e.printStackTrace();
            linlaRetry = v.findViewById(R.id.linlaRetry);
            linlaRetry.setVisibility(View.VISIBLE);
            ((TextView) linlaRetry.findViewById(R.id.textView5)).setText("You don't have any favorites. Long press a game to add it to favorites tab.");
            ImageView img = linlaRetry.findViewById(R.id.imageView2);
            img.setImageResource(R.mipmap.sad);
        }

    }

    private void refreshList(){
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                getRecent();
            }
        }, 30000);
    }

    /**
     * Works like FavFunction.getStringFromFile: the whole file is read through
     * convertStreamToString, which ends every line with "\n".
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    //Function to read the contents from the stream
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }
}

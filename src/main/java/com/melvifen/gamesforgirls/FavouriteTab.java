package com.melvifen.gamesforgirls;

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

/**
 * Fragment that shows the games saved in the favorites file in a grid, or a "no favorites"
 * message.
 */
public class FavouriteTab extends Fragment {

    //Gridview and its adapter
    private GridView gridView;
    private int gridPosition;

    String TAG;

    Vector<CardContainer> cards = new Vector<>();
    ArrayList<CardContainer> listCards = new ArrayList<>();
    HashSet<String> currentCards = new HashSet<>();
    HashSet<String> preCards = new HashSet<>();

    protected LinearLayout linlaProgressBar;
    protected LinearLayout linlaRetry;

    View rootView = null;
    ListAdapter adapterf = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){

        return inflater.inflate(
                R.layout.imagegrid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle SavedInstanceState) {
        super.onActivityCreated(SavedInstanceState);
        rootView = getView();

        //grid view from the imagegrid layout
        gridView = rootView.findViewById(R.id.gridView1);

        //Progress bar and retry layout are hidden
        linlaProgressBar = rootView.findViewById(R.id.linlaProgress);
        linlaProgressBar.setVisibility(View.GONE);

        linlaRetry = rootView.findViewById(R.id.linlaRetry);
        linlaRetry.setVisibility(View.GONE);

        // Needs rootView set above, because getRecent looks up views in it.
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

    //will get the favorite games with their links from local file
    //and set up a gridview with those values
    public void getRecent(){
        //all the favorites tab card objects are loaded from the file
        try {
            //getting the favorites file from storage
            File file = new File(getContext().getExternalFilesDir("/app/"), "racingfavourites.json");

            //used when there are no favorites in the file
            JSONArray favoritesList = new JSONArray();

            //the file is only read if it exists
            if(file.exists()) {
                //using JSONArray because that is the format in which the favoites file has been made
                //reading a json file into a string, and converting that string into a json object type
                String s = getStringFromFile(file.toString());
                // Same empty check as FavFunction: an empty file reads as "" and is treated as no
                // favorites.
                if(s.length()>1) {
                    JSONObject jsonObject = new JSONObject(s);
                    favoritesList = jsonObject.getJSONArray("favourites");
                }

                //clearing contents of lists from which cards are made.
                listCards.clear();
                // Both lists are cleared before reloading so a repeat call does not show cards
                // twice.
                cards.clear();

                //for removing duplicate gameCards
                HashSet<String> duplicateLinks = new HashSet<String>();

                for(int j=0;j<favoritesList.length();j++){
                    //getting a single json object from the json array
                    JSONObject jObject = favoritesList.getJSONObject(j);

                    String name = jObject.getString("name");
                    String link = jObject.getString("link");
                    String imageurl = jObject.getString("imageurl");

                    //if duplicate links are found this if condition wont allow duplicate items to enter this array
                    if(!duplicateLinks.contains(link)) {

                        duplicateLinks.add(link);
                        listCards.add(new CardContainer(name, link, imageurl));
                        // Separate objects go into each list: cards shrinks when the adapter
                        // removes items, while listCards keeps the full set.
                        cards.add(new CardContainer(name, link, imageurl));
                    }
                 }

                //if favorites list is empty
                if(favoritesList.length()==0){

                    linlaRetry = rootView.findViewById(R.id.linlaRetry);
                    linlaRetry.setVisibility(View.VISIBLE);
                    ((TextView) linlaRetry.findViewById(R.id.textView5)).setText("You don't have any favorites. Long press a game to add it to favorites tab.");

                    ImageView i=linlaRetry.findViewById(R.id.imageView2);
                    i.setImageResource(R.mipmap.sad);
                }

                //followed by the regular procedure
                else {
                    // "fav" makes long press offer removal instead of adding.
                    adapterf = new GridAdapter(getContext(), listCards, cards, "fav");

                    gridView.setAdapter(adapterf);
                    gridView.setVisibility(View.VISIBLE);

                    //checking for empty whenever the data set changes
                    adapterf.registerDataSetObserver(new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            checkEmpty();
                            super.onChanged();
                        }

                        void checkEmpty() {

                            //shows the empty message once the last favorite has been deleted
                            if (adapterf.getCount() == 0) {

                                linlaRetry = rootView.findViewById(R.id.linlaRetry);
                                linlaRetry.setVisibility(View.VISIBLE);
                                ((TextView) linlaRetry.findViewById(R.id.textView5)).setText("You don't have any favorites. Long press a game to add it to favorites tab.");

                                ImageView i=linlaRetry.findViewById(R.id.imageView2);
                                i.setImageResource(R.mipmap.sad);
                            }
                        }
                    });
                }
            }

            //if file does not exists
            else{
                linlaRetry = rootView.findViewById(R.id.linlaRetry);
                linlaRetry.setVisibility(View.VISIBLE);
                ((TextView) linlaRetry.findViewById(R.id.textView5)).setText("You don't have any favorites. Long press a game to add it to favorites tab.");
                ImageView i=linlaRetry.findViewById(R.id.imageView2);
                i.setImageResource(R.mipmap.sad);

            }
        }catch (Exception e){
            // Any read or parse failure shows the same empty-favorites message as having none.
            e.printStackTrace();

            linlaRetry = rootView.findViewById(R.id.linlaRetry);
            linlaRetry.setVisibility(View.VISIBLE);
            ((TextView) linlaRetry.findViewById(R.id.textView5)).setText("You don't have any favorites. Long press a game to add it to favorites tab.");
            ImageView i=linlaRetry.findViewById(R.id.imageView2);

            i.setImageResource(R.mipmap.sad);
        }
    }

    //reloads the list after 30 seconds
    private void refreshList(){

        // Runs getRecent once after 30000 ms (30 seconds).
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        getRecent();
                    }
                },30000L);
    }

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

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

/*
 * Shows a grid of game cards for the category held in `which`, filling it from a per-category JSON
 * cache file when one exists and from the server otherwise. onActivityCreated reads the "params"
 * argument, hides the grid and calls getRecent. getRecent either fills the grid from the file and
 * calls refreshCache, which only rewrites the file, or falls back to getRetroData, which fills the
 * grid from the response and writes the same file. Both writers produce {which: [{name, link,
 * imageurl}, ...]}, the shape getRecent reads. The network callbacks use v and mContext, so the
 * lifecycle methods must have set them first.
 */
package com.fentefen.games;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.games.girls.AllData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ImageTab extends Fragment {
    private int gridPosition;
    private GridView gridView;

    /**
     * cards and listCards are filled in step with separate CardContainer objects for each entry,
     * and both are passed to GridAdapter.
     */
    Vector<CardContainer> cards = new Vector();
    ArrayList<CardContainer> listCards = new ArrayList();
    HashSet<String> currentCards = new HashSet<>();
    HashSet<String> preCards = new HashSet<>();

    private Context mContext = null;
    protected LinearLayout linlaProgressBar;
    protected LinearLayout linlaRetry;
    View v = null;

    int count = 0;
    boolean refreshing = false;
    ListAdapter adapterf = null;
    /**
     * Names both the request path "getgames/<which>" and the cache file "<which>.json", so each
     * category has its own endpoint and file.
     */
    String which = "girls";
    /**
     * Counts the cached entries before duplicates are dropped, so it can be larger than the number
     * of cards shown.
     */
    Integer storagelength=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so callbacks can reach getExternalFilesDir after the request finishes.
        mContext = getContext();
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.imagegrid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            which = getArguments().getString("params");
        }

        // Stored so the asynchronous callbacks can look up the progress, retry and grid views
        // after this method returns.
        v = getView();
        linlaProgressBar = v.findViewById(R.id.linlaProgress);
        TextView tt=linlaProgressBar.findViewById(R.id.textView2);
        tt.setText("Fetching games from the server...");
        gridView = v.findViewById(R.id.gridView1);
        // INVISIBLE keeps the grid's layout space while it waits for the cache or the server to
        // fill it.
        gridView.setVisibility(View.INVISIBLE);
        // Must come after v and gridView are set, because both loading paths use them.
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
     * Runs getRetroData once, 60,000 ms (1 * 60 * 1000) later, and sets refreshing first; new
     * Handler() binds to the calling thread's Looper, so this must be called on a thread that has
     * one.
     */
    private void refreshList() {
        Handler handler = new Handler();
        refreshing = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                getRetroData();

            }
        }, 1 * 60 * 1000);
    }

    /**
     * Fetches the full list, replaces the grid contents and overwrites the cache file; enqueue
     * returns at once and the result arrives in the callbacks below.
     */
    private void getRetroData() {
        Call<AllData> call =
                RestroFit.getService().getall("getgames/" + which);
        call.enqueue(new Callback<AllData>() {
            @Override
            public void onResponse(Call<AllData> call, Response<AllData> response) {
                // A response with no body is routed to onFailure as an HttpException, so the retry
                // panel appears instead of an empty grid.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);
                linlaRetry = v.findViewById(R.id.linlaRetry);
                linlaRetry.setVisibility(View.GONE);
                AllData data = response.body();
                JSONArray array = new JSONArray();
                // Both lists are cleared before refilling, so a retry replaces the earlier cards
                // instead of appending to them.
                listCards.clear();
                cards.clear();
                for (int i = 0; i < data.getResults().size(); i++) {
                    // String.valueOf turns a null field into the text "null", so the JSON entry
                    // and the card never receive a null value.
                    String link = String.valueOf(data.getResults().get(i).getLink());
                    String thumb = String.valueOf(data.getResults().get(i).getThumb());
                    String name = String.valueOf(data.getResults().get(i).getName());
                    // If building the JSON entry fails, only that entry is left out of the cache
                    // file; the card itself is still added below.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", name);
                        jsonObject.put("link", link);
                        jsonObject.put("imageurl", thumb);
                        array.put(jsonObject);

                    } catch (Exception ee) {
                    }

                    listCards.add(new CardContainer(name, link, thumb));
                    cards.add(new CardContainer(name, link, thumb));

                }
                adapterf = new GridAdapter(getContext(), listCards, cards, "image");
                gridView.setAdapter(adapterf);
                gridView.setVisibility(View.VISIBLE);
                // Ten times the default scroll friction makes flings stop sooner.
                gridView.setFriction(ViewConfiguration.getScrollFriction() * 10);
                try {


                    File SDCardRoot = mContext.getExternalFilesDir("/app/");
                    File file = new File(SDCardRoot, which + ".json");
                    // The old file is deleted and recreated so that no earlier content remains;
                    // any error here is only printed, because the grid is already filled.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    JSONObject obj = new JSONObject();
                    obj.put(which, array);
                    FavFunction.writeJsonFile(file, obj.toString());
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            // Also reached directly from onResponse for bodyless responses; each call installs a
            // new retry listener that repeats the whole fetch.
            @Override
            public void onFailure(Call<AllData> call, Throwable t) {
                gridView = v.findViewById(R.id.gridView1);
                gridView.setVisibility(View.GONE);
                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);
                linlaRetry = v.findViewById(R.id.linlaRetry);
                linlaRetry.setVisibility(View.VISIBLE);
                linlaRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getRetroData();
                    }
                });
            }
        });

    }

    /**
     * Cache-first loader; see the comment inside for the fallback cases.
     */
    public void getRecent() {
        try {

            // Cache-first load: a cached <which>.json fills the grid at once and a background
            // fetch refreshes the file; a missing, empty or unreadable file makes the first screen
            // wait on the network.
            File file = new File(mContext.getExternalFilesDir("/app/"), which + ".json");
            JSONArray jsonArray = new JSONArray();

            if (file.exists()) {
                String textl = FavouriteTab.getStringFromFile(file.toString());
                // A file of zero or one character is treated as empty. For example, an empty file
                // has length 0, so the else branch fetches from the network.
                if (textl.length() > 1) {
                    JSONObject obu = new JSONObject(textl);
                    // Throws if the key for this category is missing; the catch below then falls
                    // back to the network.
                    jsonArray = obu.getJSONArray(which);
                    storagelength=jsonArray.length();
                    listCards.clear();
                    cards.clear();
                    // Drops repeated links, and the first occurrence wins. For example, entries
                    // with links a, b, a give two cards while storagelength is 3.
                    HashSet<String> linkset = new HashSet<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String link = jsonObject.getString("link");
                        String imageurl = jsonObject.getString("imageurl");
                        if (!linkset.contains(link)) {
                            linkset.add(link);

                            listCards.add(new CardContainer(name, link, imageurl));
                            cards.add(new CardContainer(name, link, imageurl));
                        }
                    }
                    linlaProgressBar = v.findViewById(R.id.linlaProgress);
                    linlaProgressBar.setVisibility(View.GONE);
                    adapterf = new GridAdapter(getContext(), listCards, cards, "image");
                    gridView.setAdapter(adapterf);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setFriction(ViewConfiguration.getScrollFriction() * 10);
                    // Only the file is refreshed; the grid keeps the cached data until getRecent
                    // runs again.
                    refreshCache();


                } else {
                    getRetroData();
                }
            } else {

                getRetroData();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            getRetroData();
        }

    }

    /**
     * Background refresh for the cache file only: it reuses the same request as getRetroData but
     * leaves the grid untouched.
     */
    public void refreshCache() {
        Call<AllData> call =
                RestroFit.getService().getall("getgames/" + which);
        call.enqueue(new Callback<AllData>() {
            @Override
            public void onResponse(Call<AllData> call, Response<AllData> response) {
                // A missing body, like the empty onFailure below, leaves the existing file
                // unchanged.
                if (response.body() == null) {
                    return;
                }
                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);
                AllData data = response.body();
                JSONArray array = new JSONArray();
                // The conversion is the same as in getRetroData; duplicates are written as
                // received and are removed only when getRecent reads the file.
                for (int i = 0; i < data.getResults().size(); i++) {
                    String link = String.valueOf(data.getResults().get(i).getLink());
                    String thumb = String.valueOf(data.getResults().get(i).getThumb());
                    String name = String.valueOf(data.getResults().get(i).getName());
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", name);
                        jsonObject.put("link", link);
                        jsonObject.put("imageurl", thumb);
                        array.put(jsonObject);

                    } catch (Exception ee) {
                    }

                }
                try {


                    File SDCardRoot = mContext.getExternalFilesDir("/app/");
                    File file = new File(SDCardRoot, which + ".json");
                    // The same delete, create and write sequence as getRetroData, so both writers
                    // leave the file in the same shape.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    JSONObject obu = new JSONObject();
                    obu.put(which, array);
                    FavFunction.writeJsonFile(file, obu.toString());
                } catch (Exception ee) {
                    ee.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<AllData> call, Throwable t) {

            }
        });

    }


}

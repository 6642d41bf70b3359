/*
 * Fills a grid of game cards for one category, named by the "params" argument or "girls" by
 * default. On startup getRecent shows a cached JSON list from the app's external files directory
 * if one exists, then refreshes that file from the server in the background. Otherwise
 * getRetroData fetches the list, shows it and writes the cache. Both network paths request
 * "getgames/" plus the category and store {category: [{name, link, imageurl}, ...]} in a file
 * named after the category, so one string ties together the endpoint, the file name and the JSON
 * key. A failed full load swaps the grid for a retry panel that repeats the request.
 */
package com.renvano.games;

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
    private Context mContext;
    private GridView gridView;
    private int gridPosition;
    /**
     * Filled in step with listCards from the same entries, each list getting its own CardContainer
     * objects, and both are handed to GridAdapter together.
     */
    Vector<CardContainer> cards = new Vector<>();
    ArrayList<CardContainer> listCards = new ArrayList<>();
    HashSet<String> currentCards = new HashSet<>();
    HashSet<String> preCards = new HashSet<>();
    protected LinearLayout linlaProgressBar;
    protected LinearLayout linlaRetry;
    View v = null;
    int count = 0;
    boolean refreshing = false;
    ListAdapter adapterf = null;
    /**
     * Category key; with the default, the request path is "getgames/girls" and the cache is
     * girls.json holding {"girls": [...]}.
     */
    String which = "girls";
    /**
     * Entry count of the cached array as read, counted before duplicate links are dropped.
     */
    Integer storagelength = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the network callbacks can reach the external files directory after this method
        // returns.
        mContext = getContext();
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.imagegrid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            which = getArguments().getString("params");
        }
        // v and gridView must be set before getRecent runs, because it and the network callbacks
        // look up views through them.
        v = getView();
        linlaProgressBar = v.findViewById(R.id.linlaProgress);
        ((TextView)linlaProgressBar.findViewById(R.id.textView2)).setText("Fetching games from the server...");
        gridView = v.findViewById(R.id.gridView1);
        // The grid stays hidden until a list is bound to it, so meanwhile only the progress panel
        // shows.
        gridView.setVisibility(View.INVISIBLE);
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

    private void refreshList() {
        final Handler handler = new Handler();
        // Schedules one full reload after 60000 ms, one minute, on the Handler of the current
        // thread's looper.
        refreshing = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRetroData();
            }
        }, 60000);
    }

    /**
     * Fetches the category list from the server, replaces the shown cards with it and rewrites the
     * cache file; on a failed call or an empty body it shows the retry panel instead.
     */
    private void getRetroData() {
        Call<AllData> call = RestroFit.getService().getall("getgames/" + which);
        call.enqueue(new Callback<AllData>() {
            @Override
            public void onResponse(Call<AllData> call, Response<AllData> response) {
                if (response.body() == null) {
                    // An empty body is treated like a failed call, so the retry panel shows rather
                    // than an empty grid.
                    onFailure(call, new HttpException(response));
                    return;
                }
                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);

                linlaRetry = v.findViewById(R.id.linlaRetry);
                linlaRetry.setVisibility(View.GONE);

                AllData allData = response.body();
                JSONArray jsonArray = new JSONArray();
                // Cleared first so a retry or a scheduled reload replaces the cards instead of
                // appending to them.
                listCards.clear();
                cards.clear();
                for (int i = 0; i < allData.getResults().size(); i++) {
                    // String.valueOf turns a missing field into the text "null" rather than a null
                    // reference.
                    String link = String.valueOf(allData.getResults().get(i).getLink());
                    String imageurl = String.valueOf(allData.getResults().get(i).getThumb());
                    String name = String.valueOf(allData.getResults().get(i).getName());
                    // If building the JSON entry throws, that entry is left out of the cache, but
                    // its card is still added below.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", name);
                        jsonObject.put("link", link);
                        jsonObject.put("imageurl", imageurl);
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                    }
                    // Unlike getRecent, nothing removes duplicate links here.
                    listCards.add(new CardContainer(name, link, imageurl));
                    cards.add(new CardContainer(name, link, imageurl));
                }

                adapterf = new GridAdapter(getContext(), listCards, cards, "image");
                gridView.setAdapter(adapterf);
                gridView.setVisibility(View.VISIBLE);
                // Ten times the default scroll friction makes flings slow down and stop sooner.
                gridView.setFriction(ViewConfiguration.getScrollFriction() * 10);
                try {
                    File file = new File(mContext.getExternalFilesDir("/app/"), which + ".json");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    JSONObject jsonObject = new JSONObject();
                    // Wrapped under the category key, which is the key getRecent reads back with
                    // getJSONArray.
                    jsonObject.put(which, jsonArray);
                    FavFunction.writeJsonFile(file, jsonObject.toString());
                } catch (Exception e) {
                    // Cache write errors are only logged; the grid is already filled, so the user
                    // still sees the list.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AllData> call, Throwable t) {
                gridView = v.findViewById(R.id.gridView1);
                gridView.setVisibility(View.GONE);

                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);

                linlaRetry = v.findViewById(R.id.linlaRetry);
                linlaRetry.setVisibility(View.VISIBLE);
                // Each failure sets a new listener on the retry panel, replacing the previous one;
                // a tap starts a full reload.
                linlaRetry.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           getRetroData();
                       }
                   });
            }
        });
    }

    /**
     * Shows the cached list at once when a cache file exists, then refreshes only the file in the
     * background; with no file, or one that is empty or can't be read, it falls back to a full
     * network load.
     */
    public void getRecent() {
        try {
            File file = new File(mContext.getExternalFilesDir("/app/"), which + ".json");
            JSONArray jsonArray = new JSONArray();
            if (file.exists()) {
                String json = FavouriteTab.getStringFromFile(file.toString());
                // A file of zero or one characters cannot hold the keyed object, so it is loaded
                // from the server instead.
                if(json.length() > 1) {
                    // Throws if the text is not JSON or lacks the category key, and the catch
                    // below then falls back to a network load.
                    JSONArray jsonArray2 = new JSONObject(json).getJSONArray(which);
                    storagelength = jsonArray2.length();
                    HashSet<String> linkcheck = new HashSet<>();
                    listCards.clear();
                    cards.clear();
                    for(int i = 0; i < jsonArray2.length(); i++){
                        JSONObject jsonobject = jsonArray2.getJSONObject(i);
                        String name = jsonobject.getString("name");
                        String link = jsonobject.getString("link");
                        String imageurl = jsonobject.getString("imageurl");
                        // Keeps the first card for each link: cached links a, b, a give two cards,
                        // while storagelength is 3.
                        if(!linkcheck.contains(link)){
                            linkcheck.add(link);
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
                    // The visible grid comes from the cache; the fresh server list only rewrites
                    // the file and appears on the next getRecent.
                    refreshCache();
                } else {
                    getRetroData();
                }
            } else {
                getRetroData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The lists may be half filled at this point, but getRetroData clears both before
            // refilling them.
            getRetroData();
        }
    }

    /**
     * Fetches the category list and rewrites only the cache file, leaving the cards and the
     * adapter as they are.
     */
    public void refreshCache() {
        Call<AllData> call = RestroFit.getService().getall("getgames/" + which);
        call.enqueue(new Callback<AllData>() {
            @Override
            public void onResponse(Call<AllData> call, Response<AllData> response) {
                if (response.body() == null) {
                    // An empty body ends quietly and leaves the existing cache file in place.
                    return;
                }
                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);
                AllData allData = response.body();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < allData.getResults().size(); i++) {
                    String link = String.valueOf(allData.getResults().get(i).getLink());
                    String imageurl = String.valueOf(allData.getResults().get(i).getThumb());
                    String name = String.valueOf(allData.getResults().get(i).getName());
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", name);
                        jsonObject.put("link", link);
                        jsonObject.put("imageurl", imageurl);
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                    }
                }

                try {
                    File file = new File(mContext.getExternalFilesDir("/app/"), which + ".json");
                    // Writes the same {category: [...]} shape as getRetroData, so getRecent can
                    // read a file from either path.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(which, jsonArray);
                    FavFunction.writeJsonFile(file, jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed call is ignored: the cached grid stays on screen and the file is left
            // unchanged.
            @Override
            public void onFailure(Call<AllData> call, Throwable t) {
            }
        });
    }
}

/*
 * Shows a grid of game cards for one category key held in `which`, defaulting to "girls" unless
 * the "params" argument replaces it. Once the activity exists, getRecent tries the JSON cache file
 * `<which>.json` first. If the cache parses, its cards are shown right away and refreshCache
 * re-downloads the list only to rewrite the file. Otherwise getRetroData fetches
 * "getgames/<which>", fills the grid, writes the same cache, and on failure shows a retry row.
 * Both load paths share `listCards`, `cards`, `gridView` and the root view `v`, and clear the two
 * lists before refilling them.
 */
package com.melvifen.gamesforgirls;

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


    /**
     * Filled in step with `listCards`: every load adds a separate CardContainer with the same
     * values to each list, in the same order, and both go to GridAdapter.
     */
    Vector<CardContainer> cards = new Vector<CardContainer>();
    ArrayList<CardContainer> listCards = new ArrayList<CardContainer>();
    HashSet<String> currentCards = new HashSet<String>();
    HashSet<String> preCards = new HashSet<String>();
    protected LinearLayout linlaProgressBar;
    private GridView gridView;
    protected LinearLayout linlaRetry;
    private Context mContext;
    private int gridPosition;
    View v = null;
    int count = 0;
    boolean refreshing = false;
    ListAdapter adapterf = null;
    /**
     * Serves three roles that must agree: the path segment in "getgames/<which>", the cache file
     * name, and the top-level key inside the cached JSON.
     */
    String which = "girls";

    /**
     * Counts cached entries before duplicate links are dropped, so a cache of 3 entries where two
     * share a link gives 3 here but 2 cards.
     */
    Integer storagelength = 0;
    public ImageTab() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the network callbacks can still resolve the external files directory.
        mContext = getContext();
        super.onCreate(savedInstanceState);
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.imagegrid, container, false);

        return view;
    }

    /**
     * Runs after onCreateView, so getView() is non-null here. `v` is saved because every later
     * network callback looks its views up through it.
     */
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments()!=null){
            which = getArguments().getString("params");
        }

        v = getView();

        linlaProgressBar = v.findViewById(R.id.linlaProgress);
        TextView tv = linlaProgressBar.findViewById(R.id.textView2);
        tv.setText("Fetching games from the server...");

        gridView = v.findViewById(R.id.gridView1);
        // Stays hidden until a load path sets an adapter, so an empty grid never shows behind the
        // progress row.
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
        refreshing = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRetroData();
            }
        }, 60000);
    }



    /**
     * Full load from the server. On success it rebuilds both lists, shows the grid and rewrites
     * the cache. On failure it swaps the grid for the retry row.
     */
    private void getRetroData()
    {

        Call<AllData> retrofitCall = RestroFit.getService().getall("getgames/"+which);
        retrofitCall.enqueue(new Callback<AllData>() {
            @Override
            public void onResponse(Call<AllData> call, Response<AllData> response1) {
                // Retrofit leaves the body null for non-2xx responses, so these go to onFailure
                // wrapped in an HttpException and show the same retry UI as network errors.
                if (response1.body() == null) {
                    onFailure(call, new HttpException(response1));
                    return;
                }
                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);

                linlaRetry = v.findViewById(R.id.linlaRetry);
                linlaRetry.setVisibility(View.GONE);

                AllData allData = response1.body();
                JSONArray jsonArray = new JSONArray();
                // Clearing first makes a retry replace the lists rather than append to them.
                listCards.clear();
                cards.clear();

                // Unlike the cache path, links are not de-duplicated here, so repeated server
                // entries all appear. They are dropped only when getRecent next reads the file.
                for(int i=0; i < allData.getResults().size(); i++) {
                    // String.valueOf turns a missing field into the text "null" rather than a null
                    // reference, so the JSON puts and CardContainer never get null.
                    String link = String.valueOf(allData.getResults().get(i).getLink());
                    String imageurl = String.valueOf(allData.getResults().get(i).getThumb());
                    String name = String.valueOf(allData.getResults().get(i).getName());
                    // A failed put only leaves that entry out of the cache; the card is still
                    // added below.
                    try {


                        JSONObject anObject = new JSONObject();
                        anObject.put("name", name);
                        anObject.put("link", link);
                        anObject.put("imageurl", imageurl);

                        jsonArray.put(anObject);

                    } catch (Exception f) {

                    }

                    listCards.add(
                            new CardContainer(name,
                                    link, imageurl));
                    cards.add(
                            new CardContainer(name,
                                    link, imageurl));
                }

                adapterf = new GridAdapter(getContext(), listCards, cards, "image");
                gridView.setAdapter( adapterf );
                gridView.setVisibility(View.VISIBLE);
                // Ten times the default friction makes flings stop sooner.
                gridView.setFriction(ViewConfiguration.getScrollFriction() * 10);
                try {
                    // Same path that getRecent reads, e.g. `<external files>/app/girls.json` when
                    // `which` is "girls".
                    File file = new File(mContext.getExternalFilesDir("/app/"), which + ".json");

                    // The old file is removed and recreated empty, so FavFunction.writeJsonFile
                    // starts from a fresh file.
                    if (file.exists())
                        file.delete();
                    file.createNewFile();
                    JSONObject jObject = new JSONObject();

                    // Cache layout is {"<which>": [{"name","link","imageurl"}, ...]}, exactly what
                    // getRecent parses back.
                    jObject.put(which, jsonArray);
                    String data = jObject.toString();
                    FavFunction.writeJsonFile( file, data );
                }  catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<AllData> call, Throwable t) {
                // The retry row calls getRetroData() again, which replaces the lists on success.
                gridView = v.findViewById(R.id.gridView1);
                gridView.setVisibility(View.GONE);

                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);

                linlaRetry = v.findViewById(R.id.linlaRetry);
                linlaRetry.setVisibility(View.VISIBLE);

                // Each failure installs a fresh listener, replacing the previous one rather than
                // stacking.
                linlaRetry.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v1) {
                        getRetroData();
                    }
                });
            }
        });
    }

    /**
     * Reads the cache first; with no file, or one of length one or less or that can't be read, it
     * loads from the server.
     */
    public void getRecent()
    {

        try {

            // Must match the file name written by getRetroData and refreshCache, or the cache is
            // never found.
            File file1 = new File(mContext.getExternalFilesDir("/app/"), which + ".json");
            JSONArray listarray = new JSONArray();
            if (file1.exists()) {
                String r = FavouriteTab.getStringFromFile(file1.toString());
                // An empty or one-character file counts as no cache and goes to the server.
                if (r.length() > 1) {
                    JSONObject mainObject = new JSONObject(r);
                    // org.json throws if the `which` key is missing, which lands in the catch
                    // below and falls back to the server.
                    listarray = mainObject.getJSONArray(which);
                    storagelength = listarray.length();
                    listCards.clear();
                    cards.clear();
                    // Keeps only the first entry for each link. For links [a, b, a], cards for a
                    // and b are shown.
                    HashSet<String> linkss = new HashSet<String>();
                    for (int i = 0; i < listarray.length(); i++) {
                        JSONObject uniObject = listarray.getJSONObject(i);
                        String name = uniObject.getString("name");
                        String link = uniObject.getString("link");
                        String imageurl = uniObject.getString("imageurl");
                        if (!linkss.contains(link)) {
                            linkss.add(link);
                            listCards.add(
                                    new CardContainer(name,
                                            link, imageurl));
                            cards.add(
                                    new CardContainer(name,
                                            link, imageurl));
                        }
                    }
                    linlaProgressBar = v.findViewById(R.id.linlaProgress);
                    linlaProgressBar.setVisibility(View.GONE);
                    adapterf = new GridAdapter(getContext(), listCards, cards, "image");
                    gridView.setAdapter(adapterf);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setFriction(ViewConfiguration.getScrollFriction() * 10);
                   // The grid keeps the cached cards. The fresh server list only shows the next
                   // time getRecent reads the rewritten file.
                   refreshCache();
                }
                else{
                    getRetroData();
                }
            }
            else{
                getRetroData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            getRetroData();
        }

    }
   /**
    * Background cache update. It neither touches the lists nor the adapter, and ignores null
    * bodies and failures, so the cached grid stays as shown.
    */
   public void refreshCache()
   {
       Call<AllData> retrofitCall = RestroFit.getService().getall("getgames/"+which);
        retrofitCall.enqueue(new Callback<AllData>() {
            @Override
            public void onResponse(Call<AllData> call, Response<AllData> response1) {
                if (response1.body() == null) {
                    return;
                }
                // Hides the progress row in case it is still visible.
                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);


                AllData allData = response1.body();
                JSONArray jsonArray = new JSONArray();

                // Builds the same entry format as getRetroData, including "null" text for missing
                // fields, so getRecent reads both writers alike.
                for(int i=0; i < allData.getResults().size(); i++) {
                    String link = String.valueOf(allData.getResults().get(i).getLink());
                    String imageurl = String.valueOf(allData.getResults().get(i).getThumb());
                    String name = String.valueOf(allData.getResults().get(i).getName());
                    try {


                        JSONObject anObject = new JSONObject();
                        anObject.put("name", name);
                        anObject.put("link", link);
                        anObject.put("imageurl", imageurl);

                        jsonArray.put(anObject);

                    } catch (Exception f) {

                    }

                }
                try {
                    // Same delete, recreate and write sequence as getRetroData, replacing the
                    // whole cache with the latest server list.
                    File file = new File(mContext.getExternalFilesDir("/app/"), which + ".json");

                    if (file.exists())
                        file.delete();
                    file.createNewFile();
                    JSONObject jObject = new JSONObject();

                    jObject.put(which, jsonArray);
                    String data = jObject.toString();
                    FavFunction.writeJsonFile( file, data );
                }  catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<AllData> call, Throwable t) {

            }
        });
    }

}

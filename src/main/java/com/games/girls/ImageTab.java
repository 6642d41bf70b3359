/*
 * Shows one category of game cards in a grid, with the category taken from the "params" argument.
 * The list loads from a cache file first, and falls back to the server when needed.
 * onActivityCreated looks up the views, then calls getRecent. If getRecent can read a cache, it
 * fills both card lists, shows the grid, and calls refreshCache to rewrite the file from the
 * server. Otherwise getRetroData fetches from the server, fills the lists, shows the grid and
 * writes the file; if that fetch fails, a retry panel appears. All paths share v, which, mContext
 * and the two lists, so onActivityCreated must run first.
 */
package com.games.girls;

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
     * Each load adds a separate CardContainer for the same entry to both this and listCards, and
     * both collections go to GridAdapter.
     */
    Vector<CardContainer> cards = new Vector<>();

    ArrayList<CardContainer> listCards = new ArrayList<>();

    private Context mContext;
    HashSet<String> currentCards = new HashSet<>();
    HashSet<String> preCards = new HashSet<>();
    /**
     * Root view set in onActivityCreated; every network callback finds its panels through it.
     */
    View v = null;
    int count = 0;
    boolean refreshing = false;
    ListAdapter adapterf = null;

    private GridView gridView;
    protected LinearLayout linlaProgressBar;
    protected LinearLayout linlaRetry;
    private int gridPosition;


    /**
     * Category key, used three ways: in the endpoint "getgames/<which>", in the cache file name
     * "<which>.json", and as the top-level key inside that file. It is replaced whenever an
     * arguments bundle exists.
     */
    String which = "girls";
    /**
     * Entry count of the cached array, taken before duplicate links are dropped. For example, 5
     * entries where 2 share a link give 5 here but only 4 cards.
     */
    Integer storagelength = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because the network callbacks and getRecent build the cache path from it.
        mContext = getContext();
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.imagegrid, container, false);

    }


    @Override
    public void onActivityCreated(Bundle state) {

        super.onActivityCreated(state);

        Bundle args = getArguments();
        if (args != null) {
            which = getArguments().getString("params");
        }

        // The view returned by onCreateView exists by now, so all view lookups start here.
        v = getView();

        linlaProgressBar = v.findViewById(R.id.linlaProgress);
        TextView textView2 = linlaProgressBar.findViewById(R.id.textView2);
        textView2.setText("Fetching games from the server...");
        gridView = v.findViewById(R.id.gridView1);
        // INVISIBLE keeps the grid's layout space; a successful load later sets it VISIBLE.
        gridView.setVisibility(View.INVISIBLE);


        // Called last because both of its paths use v and gridView, which are assigned just above.
        getRecent();

    }


    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    @Override
    public void onResume() {


        super.onResume();
    }


    /**
     * One-shot: posts a full reload on a Handler tied to the calling thread's looper, 60000 ms
     * (one minute) later, after setting refreshing.
     */
    private void refreshList() {
        Handler handler = new Handler();

        refreshing = true;

        handler.postDelayed(new Runnable() {
            public void run() {
                getRetroData();
            }
        }, 60000);
    }


    /**
     * Full load from the server, used when no cache can be read or from the retry panel. The
     * fetched cards replace those in the current lists.
     */
    private void getRetroData() {
        RestroFit.PostService postService = RestroFit.getService();
        // For example, "girls" gives "getgames/girls", which RestroFit resolves against its base
        // URL.
        String endpoint = "getgames/".concat(which);
        Call<AllData> results = postService.getall(endpoint);
        results.enqueue(new Callback<AllData>() {
            @Override
            public void onResponse(Call<AllData> call, Response<AllData> response) {
                // Retrofit hands an unsuccessful status or an empty body to this method with no
                // body, so it is passed to onFailure to show the retry panel.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);

                linlaRetry = v.findViewById(R.id.linlaRetry);
                linlaRetry.setVisibility(View.GONE);
                AllData result = response.body();
                JSONArray json = new JSONArray();
                // Both lists are cleared so the fetched results replace any cached cards instead
                // of being appended.
                listCards.clear();
                cards.clear();
                for (int i = 0; i < result.getResults().size(); i++) {
                    // String.valueOf turns a null field into the text "null" rather than a null
                    // reference.
                    String link = String.valueOf(result.getResults().get(i).getLink());
                    String thumb = String.valueOf(result.getResults().get(i).getThumb());
                    String name = String.valueOf(result.getResults().get(i).getName());

                    // If building an entry throws, the card is still shown below; only the cache
                    // file loses that entry.
                    try {
                        JSONObject o = new JSONObject();
                        o.put("name", name);
                        o.put("link", link);
                        o.put("imageurl", thumb);
                        json.put(o);
                    }catch (Exception e) {
                    }

                    // Unlike the cache path in getRecent, links are not de-duplicated here.
                    listCards.add(new CardContainer(name, link, thumb));
                    cards.add(new CardContainer(name, link, thumb));
                }


                adapterf = new GridAdapter(getContext(),
                        listCards, cards, "image");

                gridView.setAdapter(adapterf);
                gridView.setVisibility(View.VISIBLE);
                // Ten times the default scroll friction, so flings stop sooner.
                gridView.setFriction(ViewConfiguration.getScrollFriction() * 10);

                try {
                    // The same path getRecent reads: "<which>.json" inside the "app" folder of the
                    // app's external files directory.
                    File file = new File(mContext.getExternalFilesDir("/app/"), which+".json");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    JSONObject jsonOne = new JSONObject();
                    // The file holds one object whose key is the category, for example
                    // {"girls":[{"name":..,"link":..,"imageurl":..}]}, which is the shape
                    // getRecent parses.
                    jsonOne.put(which, json);
                    FavFunction.writeJsonFile(file,
                            jsonOne.toString());
                } catch (Exception e) {
                    // A failed write is only logged; the grid has already been filled, and the
                    // next start falls back to the network.
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(Call<AllData> call, Throwable t) {

                // Reached both on network errors and, from onResponse, on empty bodies. The grid
                // and progress panel are hidden and the retry panel is shown.
                gridView = v.findViewById(R.id.gridView1);
                gridView.setVisibility(View.GONE);


                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);
                linlaRetry = v.findViewById(R.id.linlaRetry);
                linlaRetry.setVisibility(View.VISIBLE);
                // Each failure installs a fresh listener, and a click starts a new full load with
                // the progress panel still hidden.
                linlaRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        getRetroData();
                    }
                });

            }
        });
    }

    /**
     * Shows the cached list at once if the file exists, then calls refreshCache to refresh the
     * file in the background. The grid itself is not redrawn until the next load. With no file, or
     * one that is empty or can't be read, it falls back to a full network load.
     */
    public void getRecent() {

        try {


            // Links already added. The first entry with a given link wins: for entries A(x), B(y),
            // C(x), only A and B are shown.
            HashSet<String> visited = new HashSet<String>();

            File file = new File(mContext.getExternalFilesDir("/app/"), which+".json");
            JSONArray objArray = new JSONArray();

            if (file.exists()) {

                String jsonString = FavouriteTab.getStringFromFile(file.toString());

                // A file of zero or one character is treated as empty and loaded from the server.
                if (jsonString.length() > 1) {

                    // Invalid JSON, or a missing category key, throws into the catch below, which
                    // loads from the server instead.
                    JSONObject jsonObj = new JSONObject(jsonString);
                    JSONArray allJsonObj;

                    allJsonObj = jsonObj.getJSONArray(which);
                    storagelength = allJsonObj.length();

                    listCards.clear();
                    cards.clear();

                    for (int i = 0; i < allJsonObj.length(); i++) {
                        JSONObject obj = allJsonObj.getJSONObject(i);
                        // A missing field throws midway. getRetroData then clears the partly
                        // filled lists before it refills them.
                        String name = obj.getString("name");
                        String link = obj.getString("link");
                        String imageurl = obj.getString("imageurl");
                        if (!visited.contains(link)) {
                            visited.add(link);
                            listCards.add(new CardContainer(name, link, imageurl));
                            cards.add(new CardContainer(name, link, imageurl));
                        }

                    }

                    linlaProgressBar = v.findViewById(R.id.linlaProgress);
                    linlaProgressBar.setVisibility(View.GONE);

                    adapterf = new GridAdapter(getContext(),
                            listCards, cards, "image");
                    gridView.setAdapter(adapterf);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setFriction(ViewConfiguration.getScrollFriction() * 10);
                    // Started only after the cached grid is showing, so the user never waits on
                    // this request.
                    refreshCache();

                } else {
                    getRetroData();
                }

            } else {
                getRetroData();
            }

        } catch (Exception e) {
            // Any read or parse failure ends here, and a full network load takes over.
            e.printStackTrace();
            getRetroData();
        }

    }


    /**
     * Background refresh that rewrites only the cache file; the lists and the grid stay as they
     * are. If the request fails, or comes back with no body, the old file stays.
     */
    public void refreshCache() {
        RestroFit.PostService postService = RestroFit.getService();
        String endpoint = "getgames/".concat(which);
        Call<AllData> results = postService.getall(endpoint);
        results.enqueue(new Callback<AllData>() {
            @Override
            public void onResponse(Call<AllData> call, Response<AllData> response) {
                // An empty body or unsuccessful status leaves the existing cache file in place.
                if (response.body() == null) {
                    return;
                }

                linlaProgressBar = v.findViewById(R.id.linlaProgress);
                linlaProgressBar.setVisibility(View.GONE);
                AllData result = response.body();
                JSONArray json = new JSONArray();
                for (int i = 0; i < result.getResults().size(); i++) {
                    String link = String.valueOf(result.getResults().get(i).getLink());
                    String thumb = String.valueOf(result.getResults().get(i).getThumb());
                    String name = String.valueOf(result.getResults().get(i).getName());


                    try {
                        JSONObject o = new JSONObject();
                        o.put("name", name);
                        o.put("link", link);
                        o.put("imageurl", thumb);
                        json.put(o);
                    }catch (Exception e) {
                    }


                }

                // The file is deleted and recreated so the write starts from an empty file at the
                // same path getRecent reads.
                try {
                    File file = new File(mContext.getExternalFilesDir("/app/"), which+".json");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    JSONObject jsonOne = new JSONObject();
                    jsonOne.put(which, json);
                    FavFunction.writeJsonFile(file,
                            jsonOne.toString());
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            // A failed refresh changes nothing: the cached grid stays and no retry panel appears.
            @Override
            public void onFailure(Call<AllData> call, Throwable t) {


            }
        });
    }


}

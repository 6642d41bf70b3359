/*
 * Builds one shared Retrofit service lazily, using a Gson converter and a base URL taken from the
 * "games.server.url" system property or a built-in default. Calls pass relative paths such as
 * "getgames/girls", which resolve against that base.
 */
package com.melvifen.gamesforgirls;

import com.games.girls.AllData;
import com.games.girls.IncreaseCount;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class RestroFit {
    private static final String url = System.getProperty("games.server.url", "https://api.gamesbackend.example/api/");
    public static PostService postService;
    public static PostService getService(){
        // Built on first use and reused by every later call, so all requests share one Retrofit
        // instance.
        if (postService == null){
            Retrofit retrofit = new Retrofit
                    .Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            postService = retrofit.create(PostService.class);
        }
        return postService;
    }
    public interface PostService{
        @GET
        Call<AllData> getall(
                @Url String url
        );
        @GET
        Call<IncreaseCount> increasecount(
                @Url String url
        );
    }
}

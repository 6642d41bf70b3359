/*
 * Builds one Retrofit client with a Gson converter on first use and hands out its PostService. The
 * base URL comes from the games.server.url system property, with a built-in default.
 */
package com.renvano.games;

import com.games.girls.AllData;
import com.games.girls.IncreaseCount;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class RestroFit {
    private static final String url = System.getProperty("games.server.url", "https://games-api.example/api/");
    public static PostService postService;
    public static PostService getService(){
        // Created on the first call and reused by every later call.
        if(postService == null){
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            postService = retrofit.create(PostService.class);
        }
        return postService;
    }

    public interface PostService{
        @GET
        Call<AllData> getall(@Url String url);
        @GET
        Call<IncreaseCount> increasecount(@Url String url);
    }
}

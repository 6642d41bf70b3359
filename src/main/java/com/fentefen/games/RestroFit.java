/*
 * Builds one shared Retrofit service on first use, with Gson converting the responses and a base
 * URL taken from the system property "games.server.url" or a built-in default.
 */
package com.fentefen.games;

import com.games.girls.AllData;
import com.games.girls.IncreaseCount;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class RestroFit {
    /**
     * Read once when the class loads; later changes to the property do not reach an existing
     * service.
     */
    private static final String url=System.getProperty("games.server.url", "https://games-api.example/api/");
    public static PostService postService;

    public static PostService getService(){
        if (postService==null) {
            Retrofit client = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            postService = client.create(PostService.class);
        }
        return postService;

    }
    public interface PostService{

        @GET
        Call<IncreaseCount> increasecount(@Url String link);
        @GET
        Call<AllData> getall(@Url String link);


    }
}

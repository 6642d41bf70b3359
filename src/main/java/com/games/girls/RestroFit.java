/*
 * Builds one shared Retrofit service on first use, with Gson converting responses. The base URL
 * comes from the "games.server.url" system property, or a built-in default when that property is
 * unset.
 */
package com.games.girls;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class RestroFit {

    private static final String url = System.getProperty("games.server.url", "https://api.example/api/");
    public static PostService postService;

    public static PostService getService() {
        if (postService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            postService = retrofit.create(PostService.class);
        }
        return postService;
    }

    public interface PostService {

        @GET
        Call<AllData> getall(@Url String url);

        @GET
        Call<IncreaseCount> increasecount(@Url String url);

    }


}

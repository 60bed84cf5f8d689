package app.galbevo.luckywukong.controllers;

import app.galbevo.luckywukong.constant.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * A Retrofit with Gson on Constant.BASE_URL, as that setting is now.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}

/*
 * Declares the endpoints that ApiClient's Retrofit turns into calls. Each method maps to a path
 * and sends the signing pair, the agent code and the language: as query parameters on a GET and as
 * form fields on a POST. Each returns a Call that the caller enqueues, reading its body on success
 * or its error body on refusal.
 */
package app.galbevo.luckywukong.controllers;

import app.galbevo.luckywukong.entities.AccountEntity;
import app.galbevo.luckywukong.entities.DailyLoginEntity;
import app.galbevo.luckywukong.entities.InfoEntity;
import app.galbevo.luckywukong.entities.LoginEntity;
import app.galbevo.luckywukong.entities.TokenValidEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The server's API. Every call is signed with a millis and secret pair from Sha1Helper; a refusal
 * comes back as an error status with a JSON {"message": ...} body, and 403 means that the session
 * header names no valid session.
 */
public interface ApiInterface {

    /**
     * Called with the stored session header. Before login, Constant.getHeader yields "Bearer "
     * followed by an empty token, which names no session.
     */
    @GET("token")
    Call<TokenValidEntity> checkToken(@Header("Authorization") String header,
                                      @Query("millis") String millis,
                                      @Query("secret") String secret,
                                      @Query("agent") String agent,
                                      @Query("lang") String language);

    /**
     * Needs no session.
     */
    @GET("info")
    Call<InfoEntity> userInfo(@Header("Authorization") String header,
                              @Query("millis") String millis,
                              @Query("secret") String secret,
                              @Query("agent") String agent,
                              @Query("lang") String language);

    @FormUrlEncoded
    @POST("daily-login")
    Call<DailyLoginEntity> dailyLoginRequest(@Header("Authorization") String header,
                                             @Field("android_id") String androidId,
                                             @Field("secret") String secret,
                                             @Field("millis") String millis,
                                             @Field("lang") String language,
                                             @Field("agent") String agent);

    /**
     * The only call without an Authorization header, since it is what creates the session. Its
     * token is then stored and sent as the header by later calls.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginEntity> login(@Field("username") String username,
                            @Field("password") String password,
                            @Field("millis") String millis,
                            @Field("secret") String secret,
                            @Field("agent") String agent,
                            @Field("lang") String language);

    /**
     * The logged-in user's game accounts.
     */
    @GET("accounts")
    Call<List<AccountEntity>> gameAccounts(@Header("Authorization") String header,
                                           @Query("millis") String millis,
                                           @Query("secret") String secret,
                                           @Query("agent") String agent,
                                           @Query("lang") String language);
}

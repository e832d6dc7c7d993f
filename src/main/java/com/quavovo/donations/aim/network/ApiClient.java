package com.quavovo.donations.aim.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance for BASE_URL; every request carries the logged-in user's access token.
 */
public class ApiClient {

    /**
     * The server the app talks to; set it before the first call to point the app elsewhere.
     */
    public static String BASE_URL = "http://localhost:8080/api/";

    public static String PARAM_HEADER_ACCESS_TOKEN_VALUE = "";

    private static Retrofit retrofit = null;

    public static Retrofit getApiClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + PARAM_HEADER_ACCESS_TOKEN_VALUE)
                            .build();
                    return chain.proceed(request);
                }
            }).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

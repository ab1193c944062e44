package com.callanor.API;

import android.os.Handler;
import android.os.Looper;

import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit on AppConfig.API_URL, read at each call. The Gson is plain (not Expose-only),
 * since request bodies have no annotations.
 */
public class ApiClient {

    /**
     * Builds a new OkHttpClient and Retrofit on every call, so a changed API_URL or timeout
     * applies from the next call on.
     */
    public static Retrofit getClient() {
        return build(httpClient().build());
    }

    /**
     * Same as getClient, plus "Authorization: Bearer " + User.token on every request.
     */
    public static Retrofit getAuthClient() {
        OkHttpClient client = httpClient().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // header() replaces any Authorization header already set. User.token is read per
                // request, so a token set after the client is built is still sent.
                Request request = chain.request().newBuilder()
                        .header("Authorization", "Bearer " + User.token)
                        .build();
                return chain.proceed(request);
            }
        }).build();
        return build(client);
    }

    private static OkHttpClient.Builder httpClient() {
        // Connect, read and write share one limit, counted in seconds.
        return new OkHttpClient.Builder()
                .connectTimeout(AppConfig.API_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(AppConfig.API_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(AppConfig.API_CONNECTION_TIMEOUT, TimeUnit.SECONDS);
    }

    private static Retrofit build(OkHttpClient client) {
        // Retrofit rejects a base URL whose path does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(AppConfig.API_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                // Replies reach the callers on the main thread, as Retrofit does on a device.
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .build();
    }
}

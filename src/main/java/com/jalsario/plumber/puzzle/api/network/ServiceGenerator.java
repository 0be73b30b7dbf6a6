package com.jalsario.plumber.puzzle.api.network;

import android.os.Handler;
import android.os.Looper;

import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the game server service. The base URL is the server_base_url string resource, and a
 * non-null server token goes on every request in the TOKEN_HEADER header.
 */
public class ServiceGenerator {

    public static final String TOKEN_HEADER = "token";

    /**
     * Each call builds its own client, so rebuilding after App.saveToken adds no second
     * interceptor. A null token sends no header.
     */
    public static <S> S createService(Class<S> serviceClass, final String token) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (token != null) {
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header(TOKEN_HEADER, token).build()));
        }
        // Retrofit posts enqueue callbacks to the main thread by itself only on Dalvik; this
        // executor does it on every runtime.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(R.string.server_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .client(client.build())
                .build();
        return retrofit.create(serviceClass);
    }
}

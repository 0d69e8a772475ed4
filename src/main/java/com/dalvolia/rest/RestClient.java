/*
 * Builds and caches the single Retrofit instance that the app's requests go through, and points
 * each request at a server chosen in the session settings. getClient first checks connectivity;
 * without a connection it shows the no-internet alert and returns null. With one, it builds an
 * OkHttp client with 30-second timeouts, a server-rewrite interceptor and a logging interceptor,
 * and creates the Retrofit with lenient Gson only on first use. pointAtServer runs inside that
 * interceptor for every request.
 */
package com.dalvolia.rest;

import android.content.Context;

import com.dalvolia.utils.AppUtils;
import com.dalvolia.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    /**
     * Set once: later connected calls return this cached instance and discard the OkHttpClient
     * they build, so changes to timeouts or interceptors take effect only in the first build.
     */
    public static Retrofit retrofit = null;

    // returns null (after showing an alert) when there is no connection
    public static Retrofit getClient(Context context) {

        if (AppUtils.isConnectingToInternet(context)) {


            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // The application context is captured because the interceptor lives in the cached
            // static client; an activity context held there would stay alive as long as the app
            // does.
            final Context appContext = context.getApplicationContext();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30,TimeUnit.SECONDS)
                    .writeTimeout(30,TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            // This interceptor is added before the logging one, so the logs show
                            // the rewritten URL.
                            return chain.proceed(pointAtServer(appContext, chain.request()));
                        }
                    })
                    .addInterceptor(loggingInterceptor)
                    .build();


            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // Each setLevel call replaces the previous one, so the effective level is BASIC, which
            // logs request and response lines without headers or bodies. Setting the level after
            // build works because the client holds this same interceptor object.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);


            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(WebApis.BaseUrl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
            }
            return retrofit;
        } else {
            AppUtils.alertForNoInternet(context);
            return null;
        }
    }

    /**
     * Sends the request to the server that the session's KEY_SERVER_URL setting names (scheme,
     * host and port), keeping its path and query. Unset, the code's own address stays. The call's
     * own request, which the listeners are handed, keeps the code's URL either way.
     */
    static Request pointAtServer(Context context, Request request) {
        // The setting is read on every request, so a changed server address applies to the next
        // request without rebuilding the client.
        HttpUrl server = HttpUrl.parse(new SessionManager(context).getStoreData(SessionManager.KEY_SERVER_URL));
        if (server == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
        return request.newBuilder().url(url).build();
    }
}

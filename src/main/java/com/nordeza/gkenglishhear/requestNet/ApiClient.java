/*
 * Singleton that builds the Retrofit services once. Every request passes through one interceptor
 * that reads the saved token at call time, so a login or logout takes effect on the next request
 * without rebuilding the client. Both Retrofit instances return RxJava2 types and parse JSON with
 * Gson.
 */
package com.nordeza.gkenglishhear.requestNet;

import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.SPUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the two Retrofit services: ApiService on Api.APP_DOMAIN and ApiKouyuService on
 * Api.KOUYU_DOMAIN. Both share one OkHttpClient, which names the logged-in user to the server
 * ("Authorization: App <auth_token>", as the web pages do) unless a call sets its own.
 */
public class ApiClient {

    private static ApiClient instance;

    private final ApiService apiService;
    private final ApiKouyuService kouyuApiService;

    private ApiClient() {
        // Timeouts: 15 s to connect and 30 s for each read or write; a timeout surfaces as
        // SocketTimeoutException.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // Read for each request, so the token stored at send time is used.
                    String token = SPUtils.getInstance(null).getAuth_token();
                    // No header is added while no token is stored, and a request that sets
                    // Authorization itself keeps its own value.
                    if (!token.isEmpty() && request.header("Authorization") == null) {
                        // e.g. a stored token abc123 gives the header "App abc123".
                        request = request.newBuilder().header("Authorization", "App " + token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        // Both services share the client, so the interceptor and timeouts apply to both domains.
        apiService = create(client, Api.APP_DOMAIN).create(ApiService.class);
        kouyuApiService = create(client, Api.KOUYU_DOMAIN).create(ApiKouyuService.class);
    }

    /**
     * Synchronized so the first concurrent callers build only one client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Retrofit resolves endpoint paths against baseUrl, which must end with "/" or Retrofit
     * rejects it.
     */
    private static Retrofit create(OkHttpClient client, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public ApiService getApiService() {
        return apiService;
    }

    public ApiKouyuService getKouyuApiService() {
        return kouyuApiService;
    }
}

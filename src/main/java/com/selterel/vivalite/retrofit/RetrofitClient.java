/*
 * Holds one lazily built Retrofit and the ClientConfig it is built from. registerCallback and
 * reset drop the built client, so the next getRetrofit builds again from the current config. A
 * build sets 15-second connect and read timeouts, adds the config's interceptors in order, then
 * adds the result check last. Being added last, the result check sees each response before the
 * configured interceptors do. ApiServiceCache is what calls getRetrofit.
 */
package com.selterel.vivalite.retrofit;

import com.obralix.service.app.IAppInfoService;
import com.obralix.service.router.ServiceLocator;
import com.selterel.vivalite.retrofit.client.ClientConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the app server, whose address is the app's setting
 * (IAppInfoService.getApiBaseUrl). Requests pass the configured interceptors, then the result check,
 * which tells the config's listener of every failed answer.
 */
public class RetrofitClient {

    /**
     * Starts as the shared ClientConfig instance until registerCallback replaces it.
     */
    private static ClientConfig clientConfig = ClientConfig.getInstance();
    private static Retrofit retrofit;

    public static ClientConfig getClientConfig() {
        return clientConfig;
    }

    /**
     * Uses this config from the next call on.
     */
    public static synchronized void registerCallback(ClientConfig config) {
        clientConfig = config;
        // Only the next build uses the new config; services already cached in ApiServiceCache keep
        // the old client until the cache is cleared.
        retrofit = null;
    }

    /**
     * Drops the client and the interceptors added to its config.
     */
    public static synchronized void reset() {
        clientConfig.getInterceptors().clear();
        // Nulling retrofit makes the next getRetrofit rebuild with whatever interceptors the
        // config holds at that time.
        retrofit = null;
    }

    /**
     * Package-private and synchronized, so threads calling it at the same time share a single
     * build.
     */
    static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder http = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS);
            for (Interceptor interceptor : clientConfig.getInterceptors()) {
                http.addInterceptor(interceptor);
            }
            http.addInterceptor(ResultCheckInterceptor.create((api, errCode, errMsg) -> {
                // The listener is looked up on each failed answer, not at build time, so a
                // listener set later still hears of failures.
                RetrofitBase.CallBackListener listener = clientConfig.getCallBackListener();
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
            }));
            // The base URL is read once per build, so a changed setting takes effect only after
            // registerCallback or reset.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServiceLocator.getService(IAppInfoService.class).getApiBaseUrl())
                    .client(http.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

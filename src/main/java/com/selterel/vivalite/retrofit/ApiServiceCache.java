/*
 * Creates each API proxy on first request from RetrofitClient's current Retrofit and caches it by
 * interface class. The synchronized methods stop two concurrent first calls from creating two
 * proxies. Cached proxies keep the client that made them, so clear must follow a client change.
 */
package com.selterel.vivalite.retrofit;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance of each API interface, made by the current Retrofit client.
 */
public class ApiServiceCache {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getDefaultService(Class<T> api) {
        Object service = SERVICES.get(api);
        if (service == null) {
            service = RetrofitClient.getRetrofit().create(api);
            SERVICES.put(api, service);
        }
        return (T) service;
    }

    public static synchronized void clear() {
        SERVICES.clear();
    }
}

/*
 * Keeps one service object per Class key in a static map. SocketManager fills it with itself and
 * with the callbacks it is given, then looks them up when auth or connection events arrive.
 */
package com.obralix.hayya.message.connection;

import java.util.HashMap;
import java.util.Map;

/**
 * 向外可以注册service，以便于authStatus, connect时可以回调
 */
public class ServiceLocator {

    private static Map<Class, Object> services = new HashMap<>();

    /**
     * Returns null if nothing is registered for the class. The unchecked cast relies on register()
     * pairing each key with a matching type.
     */
    public static <T> T getService(Class<T> callbackClass) {
        return (T) services.get(callbackClass);
    }

    /**
     * Registering again under the same class replaces the earlier service.
     */
    protected static <T> T register(Class<T> callbackClass, T service) {
        services.put(callbackClass, service);
        return service;
    }

    protected static <T> T unregister(Class<T> callbackClass) {
        return (T)services.remove(callbackClass);
    }
}

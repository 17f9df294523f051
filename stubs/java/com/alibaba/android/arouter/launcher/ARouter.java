/*
 * Stand-in for ARouter (com.alibaba:arouter-api). The real runtime finds its routes by scanning the
 * APK's dex files, which a JVM host does not have; this one finds the provider of an interface
 * through java.util.ServiceLoader (the app lists each provider in
 * META-INF/services/<interface>), initialises it once with the application context and keeps it.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public final class ARouter {

    private static final ARouter INSTANCE = new ARouter();
    private static Context context;

    private final Map<Class<?>, Object> providers = new HashMap<>();

    private ARouter() {
    }

    /**
     * Starts the registry for this application: providers made for an earlier one are dropped.
     */
    public static void init(Application application) {
        context = application;
        synchronized (INSTANCE) {
            INSTANCE.providers.clear();
        }
    }

    /**
     * Works before init() here, unlike ARouter, which throws InitException; a provider made then
     * gets a null context.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    /**
     * The provider of the given interface, or null when none is registered.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        Object provider = providers.get(service);
        if (provider == null) {
            Iterator<? extends T> found = ServiceLoader.load(service, ARouter.class.getClassLoader()).iterator();
            if (!found.hasNext()) {
                return null;
            }
            provider = found.next();
            providers.put(service, provider);
            if (provider instanceof IProvider) {
                ((IProvider) provider).init(context);
            }
        }
        return (T) provider;
    }
}

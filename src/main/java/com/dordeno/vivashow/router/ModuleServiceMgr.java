/*
 * Keeps a process-wide cache of service objects keyed by fully qualified class name, held in one
 * lazily created instance. Lookups by class go through findServiceByName, which on a cache miss
 * loads the class by name, asks ModuleServiceV2 for an implementation and stores whatever non-null
 * object it returns under that name. The first object stored for a key stays; removeService drops
 * the entry here and in ModuleServiceV2.
 */
package com.dordeno.vivashow.router;

import androidx.annotation.Nullable;

import com.dordeno.vivashow.router.v2.ModuleServiceV2;
import com.selterel.xlog.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleServiceMgr {

    private static final String TAG = "ModuleServiceMgr";

    private ConcurrentHashMap<String, Object> services = new ConcurrentHashMap<>();

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed manager.
     */
    private volatile static ModuleServiceMgr instance;

    private ModuleServiceMgr() {
    }

    public static ModuleServiceMgr getInstance() {
        if (instance == null) {
            synchronized (ModuleServiceMgr.class) {
                // Second check under the lock stops two threads that both saw null from creating
                // two managers.
                if (instance == null) {
                    instance = new ModuleServiceMgr();
                }
            }

        }
        return instance;
    }

    public synchronized void addService(String key, Object service) {
        Logger.d(TAG, " addService serviceName " + key + " serviceImpl:" + service);
        // A null key or service is ignored, so a failed lookup in findServiceByName caches nothing
        // and the next lookup tries again.
        if (key == null || service == null) {
            return;
        }
        // Only the first registration for a key is kept; adding again with the same key does not
        // replace it.
        if (!services.containsKey(key)) {
            services.put(key, service);
        }
    }

    public static synchronized <T> T getService(Class<T> clazz) {
        long timestamp = System.currentTimeMillis();
        if (clazz == null) {
            return null;
        }
        String name = clazz.getName();
        // Unchecked cast: an entry of the wrong type fails with ClassCastException where the
        // caller uses the result as T.
        T t = (T) findServiceByName(name);
        Logger.d(TAG, "find service:" + clazz.getName() + " timestamp:" + (System.currentTimeMillis() - timestamp));
        return t;
    }

    @Nullable
    private static Object findServiceByName(String name) {
        Object obj = getInstance().services.get(name);
        if (obj == null) {
            Logger.d(TAG, "findServiceByName not preload serviceName:" + name);
            try {
                // ClassNotFoundException and NullPointerException are logged and swallowed, so the
                // caller just gets null.
                Class<?> preClazz = Class.forName(name);
                obj = ModuleServiceV2.getService(preClazz);
                getInstance().addService(name, obj);
            } catch (ClassNotFoundException e) {
                Logger.e(TAG, "ClassNotFoundException", e);
            } catch (NullPointerException e1) {
                Logger.e(TAG, "NullPointerException:", e1);
            }

        }
        return obj;
    }

    @Deprecated
    public synchronized Object getService(String name) {
        if (name == null) {
            return null;
        }
        Object o = services.get(name);
        if (o == null) {
            return findServiceByName(name);
        }
        return o;
    }

    public synchronized boolean isHasService(String name) {
        return services != null && services.get(name) != null;
    }

    public synchronized void removeService(Class clazz) {
        if (clazz == null) {
            return;
        }

        //同步删除V2对应的缓存
        ModuleServiceV2.removeService(clazz);

        String name = clazz.getName();
        // Entries are keyed by class name, so this removes whatever getService(clazz) would have
        // returned from this cache.
        services.remove(name);
    }

    public synchronized void reportError() {

        Map<String, String> infoMap = new HashMap<>();

        Set<String> set = services.keySet();
        for (String key : set) {
            if (services.get(key) != null) {
                infoMap.put(key, services.get(key).getClass().getName());
            }
        }

    }
}

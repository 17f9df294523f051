/*
 * Resolves module services and fragment classes by scanning each registered session's nodes in the
 * order they were registered. findService first checks a cache keyed by interface name. On a miss
 * it creates the first matching implementation by reflection and caches it, so later calls return
 * that same instance until removeService drops it. findLazyFragment keeps no cache and scans and
 * loads the class again on every call. Sessions sit in a copy-on-write list, so addChild can run
 * during a scan without disturbing it.
 */
package com.dordeno.vivashow.router.tree.root;

import androidx.fragment.app.Fragment;

import com.dordeno.vivashow.router.tree.node.api.BundleFragmentElement;
import com.dordeno.vivashow.router.tree.node.api.BundleServiceElement;
import com.dordeno.vivashow.router.tree.node.entity.RouterFragmentModel;
import com.dordeno.vivashow.router.tree.node.entity.RouterModuleServiceModel;
import com.dordeno.vivashow.router.tree.root.api.BundleRoot;
import com.dordeno.vivashow.router.tree.session.api.BundleSession;
import com.selterel.xlog.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BundleRootImpl implements BundleRoot {
    private static final String TAG = "BundleRootImpl";

    private final List<BundleSession> sessions = new CopyOnWriteArrayList<>();
    /**
     * Created service instances, keyed by interface name. Only findService adds entries, and only
     * removeService removes them.
     */
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    @Override
    public void addChild(BundleSession session) {
        sessions.add(session);
    }

    /**
     * The whole method is synchronized, including the cache check. Two threads asking for the same
     * uncached interface therefore create it only once.
     */
    @Override
    public synchronized Object findService(String apiName) {
        Object service = services.get(apiName);
        if (service != null) {
            return service;
        }
        for (BundleSession session : sessions) {
            for (BundleServiceElement element : session.getServices()) {
                for (RouterModuleServiceModel model : element.getServiceData()) {
                    if (apiName.equals(model.getApi())) {
                        try {
                            service = Class.forName(model.getImpl()).newInstance();
                            services.put(apiName, service);
                            return service;
                        } catch (Exception e) {
                            Logger.e(TAG, "cannot create " + model.getImpl(), e);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Class<? extends Fragment> findLazyFragment(String path) {
        for (BundleSession session : sessions) {
            for (BundleFragmentElement element : session.getFragments()) {
                for (RouterFragmentModel model : element.getFragmentData()) {
                    if (path.equals(model.getSchema())) {
                        try {
                            Class<?> clazz = Class.forName(model.getPath());
                            // A class that loads but is not a Fragment is skipped without logging,
                            // and the scan continues with the next model.
                            if (Fragment.class.isAssignableFrom(clazz)) {
                                return clazz.asSubclass(Fragment.class);
                            }
                        } catch (ClassNotFoundException e) {
                            Logger.e(TAG, "no fragment " + model.getPath(), e);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void removeService(String apiName) {
        services.remove(apiName);
    }
}

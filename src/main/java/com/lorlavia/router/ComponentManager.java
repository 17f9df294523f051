/*
 * Resolves service interfaces, fragment routes and activity routes to implementation classes,
 * using leaves found through a RouteTable, and keeps one created service instance per interface
 * class. Before returning any match, each lookup passes the leaf to initBranch. That method loads
 * the branch class by name and, when it extends AdvanceRouterMapXML, creates it and calls
 * onCreate. Both caches are concurrent maps, and branch setup locks on the interned branch name,
 * so a branch already marked as initialized is never set up again, even when lookups race.
 */
package com.lorlavia.router;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;
import com.lorlavia.lib.annotation.TreeBranch;
import com.lorlavia.lib.annotation.TreeLeaf;
import com.selterel.xlog.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * api工厂类
 */

public class ComponentManager {

    private final String TAG = ComponentManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static ComponentManager instance = new ComponentManager();

    //缓存实现类的实例
    private LookupCache<Class, Object> serviceMap = new LookupCache<>();

    //初始化过的分支类
    private Map<String, Boolean> initializedBranches = new ConcurrentHashMap<>();

    //路由表
    private RouteTable routeTable = new RouteTable();

    static ComponentManager getInstance() {
        return instance;
    }

    private ComponentManager() {

    }

    <T> T getService(Class<T> clazz) {

        // A cached instance is reused only if it is still assignable to the requested class;
        // otherwise the route table is consulted.
        Object instance = serviceMap.get(clazz);

        if (instance != null && clazz.isAssignableFrom(instance.getClass())) {
            Logger.d(TAG, "service already exit: " + clazz);
            return (T) instance;
        } else {
            TreeLeaf leaf = routeTable.findByApi(clazz);
            // Only a leaf registered for exactly this api class is used; any other leaf is ignored
            // and nothing is built.
            if (leaf != null && leaf.getApi() == clazz) {

                //初始化分支
                initBranch(leaf);

                try {
                    // Needs an accessible no-argument constructor on the impl class. On failure
                    // the exception is printed and nothing is cached, so the next call tries
                    // again.
                    instance = leaf.getImpl().newInstance();
                    if (instance != null) {
                        serviceMap.put(clazz, instance);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }


        Logger.d(TAG, "service first call: " + clazz);

        return (T) instance;
    }

    boolean reloadService(Class clazz) {
        // Removing the cached instance first forces getService to build a fresh one. A class that
        // was never created stays uncreated and false is returned.
        Object instance = serviceMap.remove(clazz);
        if (instance != null) {
            getService(clazz);
            return true;
        }
        return false;
    }

    /**
     * 根据给定的url寻找Fragment类
     */
    Class<? extends Fragment> findFragment(String uri) {
        // A null or empty uri returns null without touching the route table.
        if (uri == null || "".equals(uri)) {
            return null;
        }

        TreeLeaf leaf = routeTable.findFragmentRoute(uri);
        // The leaf's scheme must equal the uri exactly, and the impl must be a Fragment subclass;
        // an Activity registered under the same scheme yields null here.
        if (leaf != null && leaf.getScheme().equals(uri)) {

            //初始化分支
            initBranch(leaf);

            Class clazz = leaf.getImpl();
            if (Fragment.class.isAssignableFrom(clazz)) {
                return clazz;
            }
        }
        return null;
    }

    /**
     * 根据给定的url寻找Activity类
     */
    Class<? extends Activity> findActivity(String uri) {
        if (uri == null || "".equals(uri)) {
            return null;
        }

        TreeLeaf leaf = routeTable.findActivityRoute(uri);
        if (leaf != null && leaf.getScheme().equals(uri)) {

            //初始化分支
            initBranch(leaf);

            Class clazz = leaf.getImpl();
            // Mirrors findFragment: a Fragment registered under this scheme yields null.
            if (Activity.class.isAssignableFrom(clazz)) {
                return clazz;
            }
        }
        return null;
    }

    /**
     * 初始化分支
     */
    private void initBranch(TreeLeaf leaf) {
        TreeBranch branch = leaf.getBranch();
        if (branch != null) {
            //获取分支名字，加入列表
            synchronized (branch.getName().intern()) {
                if (initializedBranches.get(branch.getName()) != null) {
                    //已经被初始化了
                    return;
                }
                try {
                    Class mapClazz = Class.forName(branch.getName());
                    // A branch class that does not extend AdvanceRouterMapXML is never marked, so
                    // it is loaded and checked again on every lookup that reaches it.
                    if (isRouterMap(mapClazz)) {
                        //api类需要初始化
                        AdvanceRouterMapXML mapInstance = (AdvanceRouterMapXML) mapClazz.newInstance();
                        mapInstance.onCreate();
                        // Marked only after onCreate returns, so a runtime exception from onCreate
                        // leaves the branch to be set up again on a later lookup.
                        initializedBranches.put(branch.getName(), true);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否需要初始化
     */
    private boolean isRouterMap(Class clazz) {
        return AdvanceRouterMapXML.class.isAssignableFrom(clazz);
    }

    /**
     * 是否实现了initializer接口
     */
    private boolean implementsInitializer(Class clazz) {
        // Looks only at interfaces declared directly on this class, not those inherited from
        // superclasses or super-interfaces.
        Class[] classes = clazz.getInterfaces();
        if (classes.length == 0) {
            return false;
        }

        for (Class temp : classes) {
            if (temp == ComponentInitializer.class) {
                return true;
            }
        }
        return false;
    }
}

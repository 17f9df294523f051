/*
 * Builds a tree of bundles from JSON asset files named with the prefix "bundles-". Each file is
 * parsed on a worker thread. Each bundle becomes a session under one shared root, with its
 * services and fragments attached as child elements. Activities are not attached; they are loaded
 * by class name and registered globally through AbsRouterMap. Initialization waits at most two
 * seconds for the workers, and getBundleRoot hands out the root. Subclasses implement onCreate and
 * can read BuildConfig fields by reflection.
 */
package com.dordeno.vivashow.router;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.valnevo.framework.util.ContextProvider;
import com.dordeno.vivashow.library.commonutils.FileUtils;
import com.dordeno.vivashow.router.tree.node.BundleFragmentElementImpl;
import com.dordeno.vivashow.router.tree.node.BundleServiceElementImpl;
import com.dordeno.vivashow.router.tree.node.api.BundleFragmentElement;
import com.dordeno.vivashow.router.tree.node.api.BundleServiceElement;
import com.dordeno.vivashow.router.tree.node.entity.BundleMapModel;
import com.dordeno.vivashow.router.tree.node.entity.RouterActivityModel;
import com.dordeno.vivashow.router.tree.node.entity.RouterFragmentModel;
import com.dordeno.vivashow.router.tree.node.entity.RouterModuleServiceModel;
import com.dordeno.vivashow.router.tree.root.BundleRootImpl;
import com.dordeno.vivashow.router.tree.root.api.BundleRoot;
import com.dordeno.vivashow.router.tree.session.BundleSessionImpl;
import com.dordeno.vivashow.router.tree.session.api.BundleSession;
import com.selterel.xlog.Logger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdvanceRouterMapXML {
    protected static final String TAG = "AdvanceRouterMapXMLV2";

    /**
     * Set by every initBundleTree call.
     */
    protected static Context applicationContext;

    private static boolean isInit;

    /**
     * One root shared by all parser threads. They add sessions to it under a lock.
     */
    private static BundleRoot bundleRoot = new BundleRootImpl();

    /**
     * Stores the context and builds the bundle tree from the "bundles-" asset files.
     */
    public static synchronized void initBundleTree(Context context) {
        applicationContext = context;
        initBundleJSONTree(context);
    }

    private static synchronized void initBundleJSONTree(Context context) {
        try {
            long startTime = System.currentTimeMillis();
            // Lists only the top-level names in the assets folder.
            String[] filesNames = context.getAssets().list("");
            if (null == filesNames) {
                throw new IllegalStateException("Bundles file can't be null");
            }

            // At most five threads run: with an unbounded queue, extra tasks wait instead of
            // creating threads up to ten.
            ExecutorService executorService = new ThreadPoolExecutor(5, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

            List<String> filteredFileName = new ArrayList<>();
            for (String fileName : filesNames) {
                // A name like "bundles-main.json" is parsed; a name without the prefix is ignored.
                if (fileName.startsWith("bundles-")) {
                    filteredFileName.add(fileName);
                }
            }
            // One count per file. Each task counts down once in its finally block. With no
            // matching files the count is zero and the wait returns at once.
            CountDownLatch countDownLatch = new CountDownLatch(filteredFileName.size());
            Logger.d(TAG, "initBundleJSONTree new JSONArray(bundlesJson)" + "" + filteredFileName.size() + "files = " + filesNames.length);

            for (String fileName : filteredFileName) {
                executorService.execute(createParseRunnable(context, fileName, countDownLatch));
            }

            try {
                // The wait ends after two seconds even if files remain. Its boolean result is not
                // checked, so this method can return while workers are still adding bundles to the
                // root.
                countDownLatch.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the interrupted status is not restored.
                Logger.e(TAG, "countDownLatch await Exception!!" + (System.currentTimeMillis() - startTime), e);
            }
            Log.d(TAG, "initBundleJSONTree finish" + (System.currentTimeMillis() - startTime));
            // shutdown lets queued parse tasks finish but accepts no new ones.
            executorService.shutdown();
        } catch (IOException e) {
            // An IOException from listing the assets becomes an InvalidParameterException.
            throw new InvalidParameterException("Bundles file invalid!!!");
        }

    }

    /**
     * Builds the task for one file. It reads the file, expects a top-level JSON array of bundle
     * objects, and builds one session per bundle with its services, fragments and activities.
     */
    private static Runnable createParseRunnable(final Context context, final String fileName, final CountDownLatch countDownLatch) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = System.currentTimeMillis();
                    String bundlesJson = FileUtils.readAssetFile(context, fileName);
                    JSONArray bundles = new JSONArray(bundlesJson);
                    Logger.d(TAG, "initBundleJSONTree new JSONArray(bundlesJson) " + fileName + (System.currentTimeMillis() - startTime));
                    Log.d(TAG, "initBundleJSONTree new JSONArray(bundlesJson) " + fileName + (System.currentTimeMillis() - startTime));
                    for (int i = 0; i < bundles.length(); i++) {

                        JSONObject bundle = bundles.getJSONObject(i);
                        // name is required. If it is missing, getString throws, and the rest of
                        // this file is skipped, but bundles already added stay in the root.
                        String bundleName = bundle.getString("name");
                        // lazy defaults to true when absent, for bundles and for each service,
                        // fragment and activity.
                        boolean lazy = bundle.optBoolean("lazy", true);
                        /*整体数据结构*/
                        BundleMapModel bundleData = new BundleMapModel();
                        /*模块级别的*/
                        bundleData.setRouterMapClassPath(bundleName);
                        bundleData.setLazy(lazy);
                        BundleSessionImpl bundleSession = new BundleSessionImpl(bundleData);
                        // All tasks of one initialization share this latch, so locking on it
                        // serializes their addChild calls on the shared root.
                        synchronized (countDownLatch) {
                            bundleRoot.addChild(bundleSession);
                        }
                        Logger.d(TAG, "initBundleJSONTree addChild(bundleSession) " + fileName + (System.currentTimeMillis() - startTime) + " bundleName:" + bundleName);
                        // services
                        JSONArray services = bundle.optJSONArray("services");
                        // optJSONArray gives null when the key is absent; the null check in the
                        // loop condition then skips the section.
                        for (int i_1 = 0; null != services && i_1 < services.length(); i_1++) {
                            parseService(services.getJSONObject(i_1), bundleSession);
                        }
                        Logger.d(TAG, "initBundleJSONTree parseService " + fileName + (System.currentTimeMillis() - startTime));
                        // fragments
                        JSONArray fragments = bundle.optJSONArray("fragments");

                        for (int i_1 = 0; null != fragments && i_1 < fragments.length(); i_1++) {
                            parseFragment(fragments.getJSONObject(i_1), bundleSession);
                        }
                        Logger.d(TAG, "initBundleJSONTree parseFragment " + fileName + (System.currentTimeMillis() - startTime));
                        // activities
                        JSONArray activities = bundle.optJSONArray("activities");
                        for (int i_1 = 0; null != activities && i_1 < activities.length(); i_1++) {
                            // Activities get no session argument; they go only to the global
                            // router lists.
                            parseActivity(activities.getJSONObject(i_1));
                        }
                        Logger.d(TAG, "initBundleJSONTree parseActivity " + fileName + (System.currentTimeMillis() - startTime));
                    }

                    Logger.d(TAG, "initBundleJSONTree i < bundles.length()" + fileName + (System.currentTimeMillis() - startTime));
                } catch (JSONException e) {
                    Logger.e(TAG, "createParseRunnable Exception!!", e);
                } finally {
                    countDownLatch.countDown();
                }
            }
        };
    }

    /**
     * api and impl are required and throw JSONException if missing. Each service entry becomes its
     * own element on the session.
     */
    private static void parseService(JSONObject data, BundleSession bundleSession) throws JSONException {
        if (data == null) {
            return;
        }
        RouterModuleServiceModel serviceMetaData = new RouterModuleServiceModel();
        String api = data.getString("api");
        String impl = data.getString("impl");
        Boolean lazy = data.optBoolean("lazy", true);
        serviceMetaData.setApi(api);
        serviceMetaData.setImpl(impl);
        serviceMetaData.setLazy(lazy);
        BundleServiceElement serviceElement = new BundleServiceElementImpl();
        serviceElement.addServiceData(serviceMetaData);
        bundleSession.addService(serviceElement);
    }

    /**
     * The JSON name is stored as the fragment's path, and the schema is stored as given. Each
     * fragment becomes its own element.
     */
    private static void parseFragment(JSONObject data, BundleSession bundleSession) throws JSONException {
        if (data == null) {
            return;
        }
        RouterFragmentModel fragmentMetaData = new RouterFragmentModel();
        String name = data.getString("name");
        String schema = data.getString("schema");
        Boolean lazy = data.optBoolean("lazy", true);
        fragmentMetaData.setPath(name);
        fragmentMetaData.setSchema(schema);
        fragmentMetaData.setLazy(lazy);
        BundleFragmentElement fragmentElement = new BundleFragmentElementImpl();
        fragmentElement.addFragmentData(fragmentMetaData);
        bundleSession.addFragment(fragmentElement);
    }

    /**
     * Loads the class named by name. It registers the schema with AbsRouterMap only if that class
     * is an Activity; a missing class is logged and skipped.
     */
    private static void parseActivity(JSONObject data) throws JSONException {
        if (data == null) {
            return;
        }

        long activityStart = System.currentTimeMillis();
        RouterActivityModel routerMap = new RouterActivityModel();
        String schema = data.getString("schema");
        String name = data.getString("name");
        routerMap.setSchema(schema);
        routerMap.setPath(name);
        routerMap.setLazy(data.optBoolean("lazy", true));
        Logger.d(TAG, "Activity " + schema + " " + name);
        Logger.d(TAG, "startElement Activity :" + routerMap.getPath() + " ->>> " + (System.currentTimeMillis() - activityStart));
        try {
            Logger.d(TAG, "instance activity:" + routerMap.getPath() + " " + routerMap.getSchema());
            // Class.forName with one argument also initializes the class, so its static
            // initializers run here.
            Class<?> aClass = Class.forName(routerMap.getPath());
            if (Activity.class.isAssignableFrom(aClass)) {
                // The unchecked cast holds because isAssignableFrom checked the class on the line
                // above. A name that is not an Activity, such as a fragment, is dropped without a
                // log.
                AbsRouterMap.addActivityRouter(routerMap.getSchema(), (Class<? extends Activity>) aClass);
            }

        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "ClassNotFoundException:", e);
        }

        Logger.d(TAG, routerMap.getPath() + " ->>>" + (System.currentTimeMillis() - activityStart));
    }

    public abstract void onCreate();

    /**
     * Rebuilds the tree from ContextProvider's context only when the root is null. Otherwise it
     * returns the shared root, which may still be filling if parsing outlasted the two-second
     * wait.
     */
    public static BundleRoot getBundleRoot() {
        if (null == bundleRoot) {
            isInit = false;
            initBundleTree(ContextProvider.getContext());
        }
        return bundleRoot;
    }

    /**
     * Loads the BuildConfig class in the context's package and reads the named public static
     * field. For package "a.b" and name "DEBUG", it returns a.b.BuildConfig.DEBUG. Any of the
     * three reflection failures is logged and gives null.
     */
    protected Object getBuildConfigValue(Context context, String name) {
        try {
            Class<?> aClass = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = aClass.getField(name);
            return field.get(null);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "getBuildConfigValue ClassNotFoundException", e);
        } catch (NoSuchFieldException e) {
            Logger.e(TAG, "getBuildConfigValue NoSuchFieldException", e);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "getBuildConfigValue IllegalAccessException", e);
        }
        return null;
    }
}

/*
 * Routes URIs through a static, process-wide list of FragmentMapping entries, re-sorted into
 * descending order of their format strings on each registerFineRouterMap call that adds entries.
 * Every public open and openForResult overload builds an OpenParamBuilder and ends in
 * open(OpenParamBuilder), which checks the context and URI, runs the optional RouterCallback hooks
 * around doOpen, and returns whether a mapping was matched. doOpen walks the list in order and
 * starts the first matching mapping's class with a copy of the caller's Intent, plus extras parsed
 * from the URI and the raw URL. findFragment applies the same first-match rule but only returns
 * the class.
 */
package com.dordeno.vivashow.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.github.mzule.activityrouter.router.ExtraTypes;
import com.github.mzule.activityrouter.router.FragmentMapping;
import com.github.mzule.activityrouter.router.Path;
import com.github.mzule.activityrouter.router.RouterCallback;
import com.github.mzule.activityrouter.router.RouterCallbackProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VivaFragmentRouter {

    /**
     * List order decides which mapping wins when several match, since every lookup takes the first
     * match.
     */
    private static List<FragmentMapping> mappings = new ArrayList<>();

    static void registerFineRouterMap(FragmentMapping fineRouterMap) {
        if (mappings == null) {
            mappings = new ArrayList<>();
        }
        mappings.add(fineRouterMap);
        // Re-sorting after each add keeps the descending order that the lookups rely on.
        sort();
    }

    static void registerFineRouterMap(List<FragmentMapping> fineRouterMapList) {
        if (mappings == null) {
            mappings = new ArrayList<>();
        }
        // A null or empty list leaves the mappings and their order unchanged.
        if (fineRouterMapList != null && !fineRouterMapList.isEmpty()) {
            mappings.addAll(fineRouterMapList);
            sort();
        }
    }

    private static void initIfNeed() {
        if (mappings.isEmpty()) {

        }
    }

    static void map(String format, Class<? extends Fragment> fragment, ExtraTypes interceptor) {
        // Appends without sorting, so this entry stays at the end until the next
        // registerFineRouterMap call sorts the list.
        mappings.add(new FragmentMapping(format, fragment, interceptor));
    }

    private static void sort() {
        Collections.sort(mappings, new Comparator<FragmentMapping>() {
            @Override
            public int compare(FragmentMapping o1, FragmentMapping o2) {
                // Negating compareTo gives descending order, so among formats sharing a prefix the
                // longer one comes first, e.g. "a/bc" before "a/b", and is tried first.
                return o1.getFormat().compareTo(o2.getFormat()) * -1;
            }
        });
    }

    public static boolean open(Context context, String url) {
        return open(context, Uri.parse(url));
    }

    public static boolean open(Context context, String url, RouterCallback callback) {
        return open(context, Uri.parse(url), callback);
    }

    public static boolean open(Context context, Uri uri) {
        // Uses the Application's callback when there is one, otherwise runs without hooks.
        return open(context, uri, getGlobalCallback(context));
    }

    public static boolean open(Context context, Uri uri, RouterCallback callback) {
        //这里找到直接启动，找不到就返回false
        return open(context, uri, -1, callback);
    }

    public static boolean openForResult(Activity context, String url, int requestCode) {
        return openForResult(context, Uri.parse(url), requestCode);
    }

    public static boolean openForResult(Activity context, String url, int requestCode, Intent intent) {
        // This overload sets no callback, so none of the RouterCallback hooks run.
        return open(OpenParamBuilder
                .newInstance(context)
                .setUri(Uri.parse(url))
                .setRequestCode(requestCode)
                .setIntent(intent));
    }

    public static boolean openForResult(Activity context, String url, int requestCode, RouterCallback callback) {
        return openForResult(context, Uri.parse(url), requestCode, callback);
    }

    public static boolean openForResult(Activity context, Uri uri, int requestCode) {
        return openForResult(context, uri, requestCode, getGlobalCallback(context));
    }

    public static boolean openForResult(Activity context, Uri uri, int requestCode, RouterCallback callback) {
        //startActivityForResult只能activity的context
        return open(context, uri, requestCode, callback);
    }

    private static boolean open(Context context, Uri uri, int requestCode, RouterCallback callback) {
        return open(OpenParamBuilder.newInstance(context).setUri(uri).setCallback(callback).setRequestCode(requestCode));
    }

    public static boolean open(Context context, String url, Intent intent) {
        // No callback and requestCode -1, so the match is started with startActivity, not for a
        // result.
        return open(OpenParamBuilder.newInstance(context).setUrl(url).setIntent(intent).setRequestCode(-1));
    }

    public static boolean openFragment(Context context, String url, Intent intent) {
        // Builds exactly the same request as open(Context, String, Intent).
        return open(OpenParamBuilder.newInstance(context).setUrl(url).setIntent(intent).setRequestCode(-1));
    }

    /**
     * @param extras  需要是Pair的key value都是String  <k1, v1>
     */
    @SafeVarargs
    public static boolean openWithExtras(Context context, String url, Pair... extras) {
        Intent intent = new Intent();
        if (extras.length > 0) {
            for (Pair extra : extras) {
                // Every key and value is cast to String, so a Pair holding anything else throws
                // ClassCastException before any navigation.
                intent.putExtra((String) extra.first, (String) extra.second);
            }
        }
        return open(OpenParamBuilder.newInstance(context).setUrl(url).setIntent(intent).setRequestCode(-1));
    }

    private static boolean open(OpenParamBuilder request) {
        // A missing context or URI returns false before any callback hook runs.
        if (request.getContext() == null) {
            return false;
        }
        if (request.getUri() == null) {
            return false;
        }
        // A callback that returns true from beforeOpen() takes over the navigation; the open is skipped and
        // reported as false.
        if (request.getCallback() != null && request.getCallback().beforeOpen(request.getContext(), request.getUri())) {
            return false;
        }
        // ok stays false if doOpen throws, so the callback then gets error followed by notFound.
        boolean ok = false;
        try {
            // Exceptions from doOpen, including the one for a for-result request from a
            // non-Activity context, are caught here and turned into false.
            ok = doOpen(request.getContext(), request.getUri(), request.getRequestCode(), request.getIntent());
        } catch (Throwable e) {
            e.printStackTrace();
            if (request.getCallback() != null) {
                request.getCallback().error(request.getContext(), request.getUri(), e);
            }
        }
        // The callback gets exactly one of afterOpen or notFound, depending on whether a mapping
        // matched.
        if (request.getCallback() != null) {
            if (ok) {
                request.getCallback().afterOpen(request.getContext(), request.getUri());
            } else {
                request.getCallback().notFound(request.getContext(), request.getUri());
            }
        }
        //fine router 如果不需要跳转到activity,直接返回true,这样会走callback的complete
        return ok;
    }

    /**
     * Returns the first matching mapping's class in the current list order, or null if nothing
     * matches; nothing is started.
     */
    public static Class<? extends Fragment> findFragment(Uri uri) {
        Path request = Path.create(uri);
        for (FragmentMapping fineRouterMap : mappings) {
            if (fineRouterMap.match(request)) {
                return fineRouterMap.getFragment();
            }
        }
        return null;
    }

    /**
     * Takes the same matching and launch steps as doOpen.
     */
    private static boolean doOpenFragment(Context context, Uri uri, int requestCode, Intent intent) {
        initIfNeed();
        Path request = Path.create(uri);
        for (FragmentMapping fineRouterMap : mappings) {
            if (fineRouterMap.match(request)) {
                if (fineRouterMap.getFragment() == null) {
                    return true;
                }

                Intent i;
                if (intent != null) {
                    i = new Intent(intent);
                    i.setClass(context, fineRouterMap.getFragment());
                } else {
                    i = new Intent(context, fineRouterMap.getFragment());
                }
                i.putExtras(fineRouterMap.parseExtras(uri));
                i.putExtra(KEY_RAW_URL, uri.toString());
                boolean needContext = !(context instanceof Activity);
                if (needContext) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (requestCode >= 0) {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(i, requestCode);
                    } else {
                        throw new RuntimeException("can not startActivityForResult context " + context);
                    }
                } else {
                    context.startActivity(i);
                }
                return true;
            }
        }
        return false;
    }

    private static boolean doOpen(Context context, Uri uri, int requestCode, Intent intent) {
        initIfNeed();
        Path request = Path.create(uri);
        for (FragmentMapping fineRouterMap : mappings) {
            if (fineRouterMap.match(request)) {
                // A matching mapping with no class counts as handled: true is returned and nothing
                // is started.
                if (fineRouterMap.getFragment() == null) {
                    return true;
                }

                Intent i;
                if (intent != null) {
                    // The caller's Intent is copied, so setClass and the added extras do not
                    // change the caller's object.
                    i = new Intent(intent);
                    i.setClass(context, fineRouterMap.getFragment());
                } else {
                    i = new Intent(context, fineRouterMap.getFragment());
                }
                // Extras parsed from the URI and the raw URL are put after the copied extras, so
                // they replace any caller extras with the same keys.
                i.putExtras(fineRouterMap.parseExtras(uri));
                i.putExtra(KEY_RAW_URL, uri.toString());
                // startActivity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                boolean needContext = !(context instanceof Activity);
                if (needContext) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Any requestCode of 0 or more asks for a result; the public overloads pass -1
                // when none is wanted.
                if (requestCode >= 0) {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(i, requestCode);
                    } else {
                        // Only an Activity can start for a result; this exception is caught in
                        // open(OpenParamBuilder).
                        throw new RuntimeException("can not startActivityForResult context " + context);
                    }
                } else {
                    context.startActivity(i);
                }
                return true;
            }
        }
        return false;
    }

    private static RouterCallback getGlobalCallback(Context context) {
        // A global callback exists only when the Application implements RouterCallbackProvider; otherwise null is
        // returned and open runs with no callback hooks.
        if (context.getApplicationContext() instanceof RouterCallbackProvider) {
            return ((RouterCallbackProvider) context.getApplicationContext()).provideRouterCallback();
        }
        return null;
    }

    /**
     * Extra key under which the started component receives the full URI string.
     */
    public static String KEY_RAW_URL = "com.dordeno.vivashow.router.KeyRawUrl";

    /**
     * Carries the arguments of one open call from the public overloads to open(OpenParamBuilder);
     * each setter returns the builder so calls can be chained.
     */
    public static class OpenParamBuilder {
        Context context;
        Bundle bundle;
        Uri uri;
        /**
         * Defaults to 0, which doOpen treats as a for-result request, so each caller sets it
         * explicitly.
         */
        int requestCode;
        RouterCallback callback;
        Intent intent;

        public static OpenParamBuilder newInstance(Context context) {
            return new OpenParamBuilder(context);
        }

        private OpenParamBuilder(Context context) {
            this.context = context;
        }

        public OpenParamBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public OpenParamBuilder setUrl(String url) {
            // Same as setUri but parses the string first.
            this.uri = Uri.parse(url);
            return this;
        }

        public OpenParamBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public OpenParamBuilder setCallback(RouterCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenParamBuilder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public OpenParamBuilder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public Uri getUri() {
            return uri;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public RouterCallback getCallback() {
            return callback;
        }

        public Intent getIntent() {
            return intent;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }

}

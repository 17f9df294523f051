/*
 * Keeps one shared, sorted list of link-to-activity mappings and starts the activity of the first
 * mapping that matches a link. Registration adds to the static list and re-sorts it. open parses
 * the link, finds a mapping, and builds an Intent that carries the caller's extras, the extras
 * parsed from the link and the raw link. It then starts the activity either plainly or for a
 * result. Registration and lookup both lock on the class, so a lookup never sees the list halfway
 * through a sort.
 */
package com.dordeno.vivashow.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.github.mzule.activityrouter.router.Mapping;
import com.github.mzule.activityrouter.router.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens the activity registered for a link (AbsRouterMap registers them), the activity
 * counterpart of VivaFragmentRouter: the link's parameters become extras, and the raw link is kept
 * under VivaFragmentRouter.KEY_RAW_URL.
 */
public class FineRouter {

    /**
     * Shared across the process and re-ordered by format, descending, after every registration.
     */
    private static final List<Mapping> mappings = new ArrayList<>();

    static synchronized void registerFineRouterMap(Mapping mapping) {
        mappings.add(mapping);
        sort();
    }

    static synchronized void registerFineRouterMap(List<Mapping> mappingList) {
        // A null or empty list leaves both the mappings and their order unchanged.
        if (mappingList != null && !mappingList.isEmpty()) {
            mappings.addAll(mappingList);
            sort();
        }
    }

    /**
     * The sort is reverse string order, so "a/b/c" comes before "a/b" because a string compares
     * greater than its own prefix.
     */
    private static void sort() {
        // Longer formats first, so a format is tried before one that is its prefix.
        Collections.sort(mappings, (o1, o2) -> o2.getFormat().compareTo(o1.getFormat()));
    }

    public static boolean open(Context context, String url, Intent intent) {
        return open(context, url, -1, intent);
    }

    public static boolean openForResult(Activity activity, String url, int requestCode, Intent intent) {
        return open(activity, url, requestCode, intent);
    }

    /**
     * Returns false when no activity is registered for the link. A requestCode of zero or more asks
     * for a result, which needs an Activity context.
     */
    public static boolean open(Context context, String url, int requestCode, Intent intent) {
        Uri uri = Uri.parse(url);
        Mapping mapping = find(uri);
        if (mapping == null) {
            return false;
        }
        // Copies the caller's Intent, so the class, extras and flag set below do not change the
        // caller's object.
        Intent i = intent == null ? new Intent() : new Intent(intent);
        i.setClass(context, mapping.getActivity());
        i.putExtras(mapping.parseExtras(uri));
        i.putExtra(VivaFragmentRouter.KEY_RAW_URL, url);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The two-argument open passes -1, which takes the plain start below. Any value of zero or
        // more needs an Activity, or this throws after the Intent is built.
        if (requestCode >= 0) {
            if (!(context instanceof Activity)) {
                throw new RuntimeException("can not startActivityForResult context " + context);
            }
            ((Activity) context).startActivityForResult(i, requestCode);
        } else {
            context.startActivity(i);
        }
        return true;
    }

    private static synchronized Mapping find(Uri uri) {
        Path path = Path.create(uri);
        for (Mapping mapping : mappings) {
            if (mapping.match(path)) {
                return mapping;
            }
        }
        return null;
    }
}

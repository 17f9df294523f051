/*
 * Small replacement of ActivityRouter: a route from a link format to an activity.
 */
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public class Mapping {

    private final String format;
    private final Class<? extends Activity> activity;
    /**
     * Kept with no getter, unlike ActivityRouter's Mapping, which exposes it so the route's code
     * runs.
     */
    private final MethodInvoker method;
    private final ExtraTypes extraTypes;
    private final Path formatPath;

    public Mapping(String format, Class<? extends Activity> activity, MethodInvoker method, ExtraTypes extraTypes) {
        this.format = format;
        this.activity = activity;
        this.method = method;
        this.extraTypes = extraTypes;
        this.formatPath = Path.create(Uri.parse(format));
    }

    public String getFormat() {
        return format;
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public ExtraTypes getExtraTypes() {
        return extraTypes;
    }

    public boolean match(Path link) {
        return formatPath.matches(link);
    }

    /**
     * Every value is a string here; ActivityRouter converts them to the types in ExtraTypes.
     */
    public Bundle parseExtras(Uri link) {
        return formatPath.extras(link);
    }
}

/*
 * Small replacement of ActivityRouter: a route from a link format to a fragment.
 */
package com.github.mzule.activityrouter.router;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class FragmentMapping {

    private final String format;
    private final Class<? extends Fragment> fragment;
    private final ExtraTypes extraTypes;
    private final Path formatPath;

    public FragmentMapping(String format, Class<? extends Fragment> fragment, ExtraTypes extraTypes) {
        this.format = format;
        this.fragment = fragment;
        this.extraTypes = extraTypes;
        this.formatPath = Path.create(Uri.parse(format));
    }

    public String getFormat() {
        return format;
    }

    public Class<? extends Fragment> getFragment() {
        return fragment;
    }

    public ExtraTypes getExtraTypes() {
        return extraTypes;
    }

    public boolean match(Path link) {
        return formatPath.matches(link);
    }

    /**
     * All values stay strings, while ActivityRouter converts them to the types its ExtraTypes
     * declare.
     */
    public Bundle parseExtras(Uri link) {
        return formatPath.extras(link);
    }
}

/*
 * Small replacement of ActivityRouter (com.github.mzule:activityrouter, not served): a link split
 * into scheme, host and path segments, matched against a route format whose ":name" segments
 * stand for parameters.
 */
package com.github.mzule.activityrouter.router;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Path {

    private final List<String> parts = new ArrayList<>();

    private Path(Uri uri) {
        parts.add(String.valueOf(uri.getScheme()));
        parts.add(String.valueOf(uri.getHost()));
        parts.addAll(uri.getPathSegments());
    }

    public static Path create(Uri uri) {
        return new Path(uri);
    }

    boolean matches(Path link) {
        if (parts.size() != link.parts.size()) {
            return false;
        }
        for (int i = 0; i < parts.size(); i++) {
            if (!parts.get(i).startsWith(":") && !parts.get(i).equals(link.parts.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** The link's ":name" segments and query parameters, as strings. */
    Bundle extras(Uri link) {
        Bundle bundle = new Bundle();
        Path path = create(link);
        for (int i = 0; i < parts.size() && i < path.parts.size(); i++) {
            if (parts.get(i).startsWith(":")) {
                bundle.putString(parts.get(i).substring(1), path.parts.get(i));
            }
        }
        if (!link.isOpaque()) {
            for (String name : link.getQueryParameterNames()) {
                bundle.putString(name, link.getQueryParameter(name));
            }
        }
        return bundle;
    }
}

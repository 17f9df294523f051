/*
 * Static entry points that forward every call to the single ComponentManager instance, so code
 * outside this package can reach its package-private lookup methods without holding the manager.
 */
package com.lorlavia.router;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class ComponentFacade implements ComponentService {

    public static <T> T getService(Class<T> clazz) {
        return ComponentManager.getInstance().getService(clazz);
    }

    public static Class<? extends Fragment> findFragment(String uri) {
        return ComponentManager.getInstance().findFragment(uri);
    }

    public static Class<? extends Activity> findActivity(String uri) {
        return ComponentManager.getInstance().findActivity(uri);
    }

    /**
     * Returns true only when a cached instance existed and was dropped; getService then builds the
     * replacement.
     */
    public static boolean reloadService(Class clazz) {
        return ComponentManager.getInstance().reloadService(clazz);
    }

}

/*
 * Exposes module services and fragments: init builds the router tree from XML, and service lookups
 * try ComponentFacade before falling back to that tree by class name.
 */
package com.dordeno.vivashow.router.v2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;
import com.lorlavia.router.ComponentFacade;

public class ModuleServiceV2 {

    public static void init(Context context) {
        AdvanceRouterMapXML.initBundleTree(context);
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = ComponentFacade.getService(clazz);

        if (service == null) {
            return (T) AdvanceRouterMapXML.getBundleRoot().findService(clazz.getName());
        }

        return (T) service;
    }

    public static Class<? extends Fragment> findFragment(String path) {
        return AdvanceRouterMapXML.getBundleRoot().findLazyFragment(path);
    }

    /**
     * The tree entry is removed only when ComponentFacade.reloadService returns false; when it
     * returns true the tree is left untouched.
     */
    public static void removeService(Class clazz) {
        if (!ComponentFacade.reloadService(clazz)) {
            AdvanceRouterMapXML.getBundleRoot().removeService(clazz.getName());
        }
    }

}

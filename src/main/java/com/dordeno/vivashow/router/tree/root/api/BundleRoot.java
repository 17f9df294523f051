/*
 * The lookup contract over the bundle tree: sessions are added as children, and every lookup
 * searches across all of them.
 */
package com.dordeno.vivashow.router.tree.root.api;

import androidx.fragment.app.Fragment;

import com.dordeno.vivashow.router.tree.session.api.BundleSession;

/**
 * The bundle tree: finds module services by interface name and fragments by link path.
 */
public interface BundleRoot {
    /**
     * Adds a session whose nodes every later lookup will scan.
     */
    void addChild(BundleSession session);

    /** The implementation of the named interface, made on first use; null when none is mapped. */
    Object findService(String apiName);

    /** The fragment class mapped to the path; null when none is. */
    Class<? extends Fragment> findLazyFragment(String path);

    void removeService(String apiName);
}

/*
 * The contract for one bundle of the tree: nodes are added one at a time and read back as lists,
 * and BundleRootImpl scans those lists during lookups.
 */
package com.dordeno.vivashow.router.tree.session.api;

import com.dordeno.vivashow.router.tree.node.api.BundleFragmentElement;
import com.dordeno.vivashow.router.tree.node.api.BundleServiceElement;

import java.util.List;

/**
 * One bundle of the tree with its fragment and service nodes.
 */
public interface BundleSession {
    void addFragment(BundleFragmentElement element);

    void addService(BundleServiceElement element);

    List<BundleFragmentElement> getFragments();

    List<BundleServiceElement> getServices();
}

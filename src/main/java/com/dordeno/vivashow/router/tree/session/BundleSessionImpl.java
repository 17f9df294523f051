/*
 * Pairs one bundle's description with its fragment and service nodes, which BundleRootImpl
 * iterates on every lookup. Both lists are copy-on-write. A node added while a lookup iterates is
 * missed by that lookup but seen by the next one. The getters return the live lists rather than
 * copies, so anything added through them also reaches lookups.
 */
package com.dordeno.vivashow.router.tree.session;

import com.dordeno.vivashow.router.tree.node.api.BundleFragmentElement;
import com.dordeno.vivashow.router.tree.node.api.BundleServiceElement;
import com.dordeno.vivashow.router.tree.node.entity.BundleMapModel;
import com.dordeno.vivashow.router.tree.session.api.BundleSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BundleSessionImpl implements BundleSession {
    private final BundleMapModel bundle;
    private final List<BundleFragmentElement> fragments = new CopyOnWriteArrayList<>();
    private final List<BundleServiceElement> services = new CopyOnWriteArrayList<>();

    public BundleSessionImpl(BundleMapModel bundle) {
        this.bundle = bundle;
    }

    public BundleMapModel getBundle() {
        return bundle;
    }

    @Override
    public void addFragment(BundleFragmentElement element) {
        fragments.add(element);
    }

    @Override
    public void addService(BundleServiceElement element) {
        services.add(element);
    }

    @Override
    public List<BundleFragmentElement> getFragments() {
        return fragments;
    }

    @Override
    public List<BundleServiceElement> getServices() {
        return services;
    }
}

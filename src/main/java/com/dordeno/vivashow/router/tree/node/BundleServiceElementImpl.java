/*
 * Holds one service node's module services in insertion order. getServiceData returns the live,
 * unsynchronized list, so BundleRootImpl.findService sees every later addition.
 */
package com.dordeno.vivashow.router.tree.node;

import com.dordeno.vivashow.router.tree.node.api.BundleServiceElement;
import com.dordeno.vivashow.router.tree.node.entity.RouterModuleServiceModel;

import java.util.ArrayList;
import java.util.List;

public class BundleServiceElementImpl implements BundleServiceElement {
    private final List<RouterModuleServiceModel> data = new ArrayList<>();

    @Override
    public void addServiceData(RouterModuleServiceModel model) {
        data.add(model);
    }

    @Override
    public List<RouterModuleServiceModel> getServiceData() {
        return data;
    }
}

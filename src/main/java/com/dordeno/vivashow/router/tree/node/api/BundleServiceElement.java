/*
 * This is what BundleRootImpl.findService reads when it scans a session's service nodes for an
 * interface name.
 */
package com.dordeno.vivashow.router.tree.node.api;

import com.dordeno.vivashow.router.tree.node.entity.RouterModuleServiceModel;

import java.util.List;

/**
 * A service node of the bundle tree.
 */
public interface BundleServiceElement {
    void addServiceData(RouterModuleServiceModel model);

    List<RouterModuleServiceModel> getServiceData();
}

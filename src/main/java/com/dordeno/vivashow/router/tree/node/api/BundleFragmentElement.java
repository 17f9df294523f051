/*
 * This is what BundleRootImpl reads when it scans a session's fragment nodes for a link's class.
 */
package com.dordeno.vivashow.router.tree.node.api;

import com.dordeno.vivashow.router.tree.node.entity.RouterFragmentModel;

import java.util.List;

/**
 * A fragment node of the bundle tree.
 */
public interface BundleFragmentElement {
    void addFragmentData(RouterFragmentModel model);

    List<RouterFragmentModel> getFragmentData();
}

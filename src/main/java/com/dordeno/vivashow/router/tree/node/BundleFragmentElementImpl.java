/*
 * Holds one fragment node's routed fragments in insertion order. getFragmentData returns the live,
 * unsynchronized list, so additions show in the next BundleRootImpl lookup.
 */
package com.dordeno.vivashow.router.tree.node;

import com.dordeno.vivashow.router.tree.node.api.BundleFragmentElement;
import com.dordeno.vivashow.router.tree.node.entity.RouterFragmentModel;

import java.util.ArrayList;
import java.util.List;

public class BundleFragmentElementImpl implements BundleFragmentElement {
    private final List<RouterFragmentModel> data = new ArrayList<>();

    @Override
    public void addFragmentData(RouterFragmentModel model) {
        data.add(model);
    }

    @Override
    public List<RouterFragmentModel> getFragmentData() {
        return data;
    }
}

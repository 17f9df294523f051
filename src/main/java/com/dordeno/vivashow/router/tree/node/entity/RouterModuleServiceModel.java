/*
 * A mutable holder for one module service. BundleRootImpl.findService matches an interface name
 * against api exactly and creates impl by reflection, so impl must name a class with an accessible
 * no-argument constructor.
 */
package com.dordeno.vivashow.router.tree.node.entity;

/**
 * A module service: its interface (api) and implementation class names.
 */
public class RouterModuleServiceModel {
    private String api;
    private String impl;
    private boolean lazy;
    private boolean preLoad;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getImpl() {
        return impl;
    }

    public void setImpl(String impl) {
        this.impl = impl;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    public void setPreLoad(boolean preLoad) {
        this.preLoad = preLoad;
    }
}

/*
 * Immutable holder of one module name, set at construction and read through getModuleName.
 */
package com.selterel.vivalite.retrofit.support;

/**
 * The calling module, sent with each request.
 */
public class ModuleConfig {

    private final String moduleName;

    public ModuleConfig(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }
}

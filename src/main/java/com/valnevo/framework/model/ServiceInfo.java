/*
 * Data holder describing a service by interface name, implementing class and package, plus a lazy
 * flag; the accessors read and write the fields directly without checks.
 */
package com.valnevo.framework.model;

public class ServiceInfo {
    /**
     * Strings start empty rather than null, though the setters accept null.
     */
    private String interfaceName = "";
    private String className = "";
    private String packageName = "";
    private boolean lazy = false;

    public boolean isLazy() {
        return lazy;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

}

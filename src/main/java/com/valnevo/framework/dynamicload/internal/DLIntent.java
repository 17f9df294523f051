/*
 * An Intent that also carries the target plugin's package and class name in two final fields. The
 * constructors write neither value into the intent's extras or component, so they exist only on
 * this object.
 */
package com.valnevo.framework.dynamicload.internal;

import android.content.Intent;

/**
 * An intent for a plugin's activity or service: the plugin package and the class in it.
 */
public class DLIntent extends Intent {

    private final String pluginPackage;
    private final String pluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        this.pluginPackage = pluginPackage;
        this.pluginClass = pluginClass;
    }

    public DLIntent(String pluginPackage, Class<?> pluginClass) {
        // The Class overload stores the fully qualified name; for example, class Foo in package
        // a.b is stored as "a.b.Foo".
        this(pluginPackage, pluginClass.getName());
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public String getPluginClass() {
        return pluginClass;
    }
}

/*
 * Builder collects values through chained setters. build then passes the builder to the public
 * constructor, which copies each field once into public, mutable fields.
 */
package com.valnevo.framework.loader.config;

/**
 * Plug-in configuration entity class, which defines plug-in parameters through Builder
 */
public class PluginConfig {

    public String packageName;

    public boolean enabled;

    public String className;

    public String[] args;

    public PluginConfig(Builder builder) {
        this.packageName = builder.packageName;
        this.enabled = builder.enabled;
        this.className = builder.className;
        this.args = builder.args;
    }

    public static class Builder {

        /**
         * Unset fields leave empty package and class names, enabled false and args null.
         */
        private String packageName = "";
        private boolean enabled = false;
        private String className = "";
        private String[] args;

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setEnabled(boolean enable) {
            this.enabled = enable;
            return this;
        }

        public Builder setClassName(String className) {
            this.className = className;
            return this;
        }

        /**
         * Calling this with no arguments stores an empty array, not null. A passed array is kept
         * rather than copied, so later changes to it show up in the config.
         */
        public Builder setArgs(String... args) {
            this.args = args;
            return this;
        }

        public PluginConfig build() {
            return new PluginConfig(this);
        }
    }
}

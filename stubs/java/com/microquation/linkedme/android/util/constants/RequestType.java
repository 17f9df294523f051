/*
 * Plain stand-in for the LinkedME SDK core: its server requests and their paths.
 */
package com.microquation.linkedme.android.util.constants;

public enum RequestType {
    RegisterInstall("sdk/install"),
    RegisterOpen("sdk/open");

    private final String path;

    RequestType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. A cached resource backed by a file.
 */
package com.facebook.binaryresource;

import java.io.File;

public class FileBinaryResource implements BinaryResource {

    private final File file;

    public FileBinaryResource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}

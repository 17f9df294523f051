/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. What can give memory back.
 */
package com.facebook.common.memory;

public interface MemoryTrimmable {
    void trim(MemoryTrimType trimType);
}

/*
 * Plain stand-in for Fresco (com.facebook.fresco), whose image pipeline is native code that a JVM
 * host cannot load. Byte sizes.
 */
package com.facebook.common.util;

public class ByteConstants {
    public static final int KB = 1024;
    public static final int MB = 1024 * KB;
}

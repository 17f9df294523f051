/*
 * Holds the export size limits as mutable public statics, so any code can change them at runtime.
 */
package com.dordeno.xiaoying.common;

public class CommonConfigure {

    /** Largest video size the app exports: 640x480 (VGA). */
    public static int MAX_EXPORT_RESOLUTION_WIDTH = 640;
    public static int MAX_EXPORT_RESOLUTION_HEIGHT = 480;
}

/*
 * Reports the bytes usable on the volume that holds the given path, using File.getUsableSpace.
 */
package com.dordeno.xiaoying.common.bitmapfun.util;

import java.io.File;

public class Utils {

    /**
     * Bytes free for this app on the volume of the path.
     */
    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }
}

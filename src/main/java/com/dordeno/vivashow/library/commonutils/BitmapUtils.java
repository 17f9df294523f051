/*
 * Single helper that writes a bitmap to a file path as a JPEG.
 */
package com.dordeno.vivashow.library.commonutils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG; false when it cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Quality is 90; a path that cannot be opened or a failed close also returns false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}

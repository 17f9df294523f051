/*
 * Static file helpers: deleting by path and reading an asset as UTF-8 text.
 */
package com.dordeno.vivashow.library.commonutils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static boolean deleteFile(String path) {
        // A null path, or a file that could not be deleted, gives false.
        return path != null && new File(path).delete();
    }

    /**
     * The text of an asset, or null when it cannot be read.
     */
    public static String readAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the asset, which ends the loop; each chunk is at most
            // 4096 bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}

package whh.gift.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where gift effect files are kept: one folder a file type, each file under its URL's name.
 */
public class GiftFileHelper {

    public static File getDownloadDir(Context context, String type) {
        // Lives in the cache folder, which the system may clear; callers must cope with missing
        // files.
        File dir = new File(new File(context.getCacheDir(), "gift"), type);
        // Creates the folders when absent; the return value is ignored, since the folder often
        // already exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * The last path segment of the URL ("" for none), e.g. "crown.webp".
     */
    public static String getFileName(String url) {
        // Query and fragment don't count, so two URLs with the same last segment map to the same
        // file.
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}

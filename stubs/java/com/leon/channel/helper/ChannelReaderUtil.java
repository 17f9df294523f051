/*
 * Small replacement of VasDolly's channel reader (com.leon.channel:helper, not served): the channel
 * is the comment of the installed APK's zip file, or null when the APK has none or cannot be read.
 */
package com.leon.channel.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            // Only the zip comment is read, whole; VasDolly also looks for the channel in the APK
            // signing block.
            String comment = zip.getComment();
            return TextUtils.isEmpty(comment) ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }
}

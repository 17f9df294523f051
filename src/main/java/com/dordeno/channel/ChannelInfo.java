/*
 * Works out the app key and full channel key from the packaged channel and manifest meta-data,
 * caching each in a static field behind synchronized getters. getAppKey and getFullChannelKey
 * share loadChannelKeys, which sets both keys together.
 */
package com.dordeno.channel;

import android.content.Context;
import android.text.TextUtils;

public class ChannelInfo {

    private static final String APP_KEY_META_NAME = "viva_appKey";

    private static final String FLAVOR_VERSION_META_NAME = "FLAVOR_VERSION";

    private static final String BAD_CHANNEL_KEY_META_NAME = "BAD_channelKey";

    private static volatile String appKey;

    private static volatile String fullChannelKey;

    private static volatile String flavorVersion;

    /**
     * 从 AndroidManifest 里获取 "FLAVOR_VERSION"
     */
    public synchronized static String getFlavorVersion(Context context) {
        // With a null context nothing is loaded and null is returned; a missing FLAVOR_VERSION
        // entry gives "abroad".
        if (flavorVersion == null && context != null) {
            flavorVersion = AppInfo.getMetaDataValue(context.getApplicationContext(), FLAVOR_VERSION_META_NAME, "abroad");
        }
        return flavorVersion;
    }

    /**
     * appKey 与渠道号拼接而成的完整渠道 key
     */
    public synchronized static String getFullChannelKey(Context context) {
        if (fullChannelKey == null && context != null) {
            loadChannelKeys(context.getApplicationContext());
        }
        return fullChannelKey;
    }

    /**
     * appKey 的默认值是 "100000"
     */
    public synchronized static String getAppKey(Context context) {
        if (appKey == null && context != null) {
            loadChannelKeys(context.getApplicationContext());
        }
        return appKey;
    }

    /**
     * When no channel is packaged, falls back to the BAD_channelKey meta-data, and then to "FF".
     * Example: appKey "100000" with channel "7" gives "10000001", and with channel "12" gives
     * "10000012".
     */
    private synchronized static void loadChannelKeys(Context context) {
        String channelKey = ChannelCache.getChannel(context);
        if (TextUtils.isEmpty(channelKey)) {
            channelKey = AppInfo.getMetaDataValue(context.getApplicationContext(), BAD_CHANNEL_KEY_META_NAME, "FF");
        }
        // 单字符渠道号统一替换为 "01"
        if (channelKey != null && channelKey.length() == 1) {
            channelKey = "01";
        }
        appKey = AppInfo.getMetaDataValue(context.getApplicationContext(), APP_KEY_META_NAME, "100000");
        fullChannelKey = appKey + channelKey;
    }
}

/*
 * Caches the channel read by ChannelReaderUtil in a static field, reading again only while that
 * read has returned null.
 */
package com.dordeno.channel;

import android.content.Context;

public class ChannelCache {

    private static String channel;

    public static String getChannel(Context context) {

        if (channel == null){
            channel = com.leon.channel.helper.ChannelReaderUtil.getChannel(context);
        }
        return channel;
    }

}

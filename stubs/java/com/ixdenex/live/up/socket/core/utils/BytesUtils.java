/*
 * Small replacement of the OkSocket-style client library under com.ixdenex.live.up.socket (no
 * registry serves it): big-endian int to byte conversions.
 */
package com.ixdenex.live.up.socket.core.utils;

public class BytesUtils {

    public static byte[] intTo4Bytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] intTo2Bytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}

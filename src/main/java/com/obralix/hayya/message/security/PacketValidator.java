/*
 * getCommand reads the two-byte command from a header. getBody rebuilds the whole frame from
 * header and body, checks its CRC16 and strips the CRC off.
 */
package com.obralix.hayya.message.security;

import com.ixdenex.live.up.socket.core.pojo.OriginalData;

import java.util.Arrays;

/**
 * Reads a received frame: the 15-byte header (0xCC 0xCC, length 4, QN 1, code 2, id 2, reserved 4),
 * then the body and its CRC16, which covers everything after the two head bytes.
 */
public class PacketValidator {

    /**
     * Two head bytes, the four-byte length and the one-byte QN come first, which puts the two-byte
     * code at index 7.
     */
    private static final int CODE_OFFSET = 7;

    /**
     * Big-endian; the & 0xFF masks stop sign extension, so bytes 0x80 0x01 give 32769, not a
     * negative number.
     */
    public static int getCommand(byte[] head) {
        return (head[CODE_OFFSET] & 0xFF) << 8 | (head[CODE_OFFSET + 1] & 0xFF);
    }

    /**
     * The body without its CRC16 tail, or null when the CRC does not match (the frame is dropped).
     */
    public static byte[] getBody(OriginalData data) {
        byte[] head = data.getHeadBytes();
        byte[] rest = data.getBodyBytes();
        // Fewer than two bytes cannot hold the CRC tail.
        if (rest.length < 2) {
            return null;
        }
        byte[] frame = Arrays.copyOf(head, head.length + rest.length);
        System.arraycopy(rest, 0, frame, head.length, rest.length);
        // Starts at index 2 and runs for the frame length minus 4, skipping the two head bytes and
        // stopping before the two CRC bytes. With a 15-byte head and a 10-byte rest, bytes 2 to 22
        // are checked against bytes 23 and 24.
        byte[] crc = CRC16Util.getCrc16(frame, 2, frame.length - 4);
        if (crc[0] != frame[frame.length - 2] || crc[1] != frame[frame.length - 1]) {
            return null;
        }
        // A fresh array, so the caller never gets the CRC bytes.
        return Arrays.copyOf(rest, rest.length - 2);
    }
}

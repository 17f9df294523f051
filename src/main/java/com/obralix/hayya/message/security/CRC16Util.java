/*
 * Computes the checksum bit by bit, feeding each byte through eight shift steps, over data[offset]
 * up to data[offset+length-1].
 */
package com.obralix.hayya.message.security;

/**
 * CRC-16/MODBUS (polynomial 0xA001 reflected, start 0xFFFF) of a frame's bytes, high byte first as
 * it is written into the frame's two tail bytes.
 */
public class CRC16Util {

    public static byte[] getCrc16(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        // High byte first. With length 0 the start value comes back unchanged, giving the bytes
        // 0xFF, 0xFF.
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}

/*
 * Base for outgoing socket frames: subclasses supply a code and a JSON body, and parse wraps that
 * body into one frame. The steps run in a fixed order: build the body, encrypt it unless the code
 * is 1, size the buffer, write the 15-byte header, the body, then a 2-byte CRC over the bytes
 * already written. The frame id counter and the key are static, so every message instance shares
 * them.
 */
package com.obralix.hayya.message.protocol;

import com.obralix.hayya.message.security.CRC16Util;
import com.obralix.hayya.message.security.TeaUtil;
import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class AbsMessage implements ISendable {

    public static String sEncryKey = ProtocolConstants.defaultEncryKey;

    public abstract int getCode();

    public abstract byte[] parseBody();

    private static int id = 0;

    @Override
    public final byte[] parse() {
        byte[] bodyArray = parseBody();
        bodyArray = encryptIfAbsent(bodyArray);
        // Length uses the array returned by encryptIfAbsent, not the raw body, so the header's
        // length field matches the bytes actually written; e.g. 20 body bytes give 20 + 15 + 2 =
        // 37.
        int length = bodyArray.length + ProtocolConstants.headerLength + 2;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        //ensure the byte order.
        buffer.order(ByteOrder.BIG_ENDIAN);
        writeHeader(buffer, length);
        buffer.put(bodyArray);
        writeTail(buffer);

        return buffer.array();
    }

    private void writeHeader(ByteBuffer buffer, int length) {
        buffer.put((byte) 204);
        buffer.put((byte) 204);
        byte[] lengthBs = com.ixdenex.live.up.socket.core.utils.BytesUtils.intTo4Bytes(length);
        buffer.put(lengthBs);
        buffer.put((byte) 1);
        byte[] bs = intTo2Bytes(getCode());
        buffer.put(bs);
        bs = com.ixdenex.live.up.socket.core.utils.BytesUtils.intTo2Bytes(plusId());
        buffer.put(bs);
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        buffer.put((byte) 0);
    }

    /**
     * Writes the low 16 bits high byte first, e.g. 0x8999 becomes {0x89, 0x99}; any higher bits
     * are dropped.
     */
    public static byte[] intTo2Bytes(int value) {
        byte[] src = new byte[2];
        src[0] = (byte) ((value >> 8) & 0xFF);
        src[1] = (byte) (value & 0xFF);
        return src;
    }

    // auth messages (code 1) are sent unencrypted
    private byte[] encryptIfAbsent(byte[] originalArray) {
        if (getCode() == 1) {
            return originalArray;
        }
        // sEncryKey is read on every call and turned into bytes with the platform default charset,
        // so reassigning it changes all later frames.
        byte[] after = TeaUtil.encrypt(originalArray, sEncryKey.getBytes());
        return after;
    }

    // CRC over everything except the two head bytes and the trailing CRC slot
    private void writeTail(ByteBuffer buffer) {
        byte[] totalArray = buffer.array();
        // The CRC slot is still zero when this runs; for a 37-byte frame the CRC covers 33 bytes
        // starting at index 2.
        byte[] crc = CRC16Util.getCrc16(totalArray, 2, totalArray.length - 4);
        buffer.put(crc);
    }

    /**
     * Ids run 1 through 65534 and then wrap back to 1, so the value always fits the 2-byte id
     * field and is never 0.
     */
    private int plusId() {
        ++id;
        if (id < 0 || id > 65534) {
            id = 1;
        }
        return id;
    }

}

/*
 * Tells the socket reader how many bytes follow the 15-byte header by reading the total frame
 * length that AbsMessage wrote at offset 2.
 */
package com.obralix.hayya.message.protocol;

import com.ixdenex.live.up.socket.core.protocol.SocketBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BodyLengthParser implements SocketBuffer {
    @Override
    public int getHeaderLength() {
        return ProtocolConstants.headerLength;
    }

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        // A missing or wrongly sized header gives 0, as does a stored length below the header
        // size.
        if(header == null || header.length != getHeaderLength()){
            return 0;
        }
        ByteBuffer bufferWrapper = ByteBuffer.wrap(header);
        //ensure the byte order.
        bufferWrapper.order(byteOrder);
        int length = bufferWrapper.getInt(2);
        if (length < getHeaderLength()) {
            return 0;
        }
        // The result still includes the 2 CRC bytes, e.g. a 37-byte frame yields 22, which is 20
        // body bytes plus the CRC.
        return length - getHeaderLength();//return the body length.
    }
}

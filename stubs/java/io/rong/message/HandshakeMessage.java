/*
 * Stand-in for RongCloud's CsHs:customer-service handshake (IMLib, not served); it carries nothing here.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC", flag = MessageTag.NONE)
public class HandshakeMessage extends MessageContent {

    @Override
    public byte[] encode() {
        return "{}".getBytes();
    }
}

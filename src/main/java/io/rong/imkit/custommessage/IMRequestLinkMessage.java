/*
 * Fieldless status notice that is not kept in the stored history; its body is an empty JSON object
 * and the received body is ignored.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * An anchor asks the user to a video call.
 */
@MessageTag(value = "app:RequestLinkMsg", flag = MessageTag.STATUS)
public class IMRequestLinkMessage extends MessageContent {

    public IMRequestLinkMessage() {
    }

    public IMRequestLinkMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}

/*
 * Fieldless card that is stored in the chat history without counting as unread; it always encodes
 * as an empty JSON object and ignores the received body.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * The official account's welcome card with the common questions.
 */
@MessageTag(value = "app:SystemMsg", flag = MessageTag.ISPERSISTED)
public class SystemMessage extends MessageContent {

    public SystemMessage() {
    }

    public SystemMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}

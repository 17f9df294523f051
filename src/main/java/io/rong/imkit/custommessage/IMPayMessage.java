/*
 * A fieldless status notice: the STATUS flag keeps it out of the stored history, and encode always
 * writes an empty JSON object.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A purchase of the user went through.
 */
@MessageTag(value = "app:PayMsg", flag = MessageTag.STATUS)
public class IMPayMessage extends MessageContent {

    public IMPayMessage() {
    }

    public IMPayMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}

/*
 * Status-only notice with no fields: the STATUS flag keeps it out of the stored history, and the
 * body is always an empty JSON object.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * The user was given a free call.
 */
@MessageTag(value = "app:FreeLinkMsg", flag = MessageTag.STATUS)
public class FreeLinkMessage extends MessageContent {

    public FreeLinkMessage() {
    }

    public FreeLinkMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}

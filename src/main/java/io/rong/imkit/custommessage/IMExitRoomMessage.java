/*
 * Status-only notice with no fields: it is not kept in the stored history, and it always encodes
 * as an empty JSON object.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * The other side left the call.
 */
@MessageTag(value = "app:ExitRoomMsg", flag = MessageTag.STATUS)
public class IMExitRoomMessage extends MessageContent {

    public IMExitRoomMessage() {
    }

    public IMExitRoomMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}

/*
 * Carries no fields. Its flag stores it in the chat history without counting it as unread, and its
 * body is always an empty JSON object.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * The official account's offer to take the user's feedback.
 */
@MessageTag(value = "app:FeedBackMsg", flag = MessageTag.ISPERSISTED)
public class FeedBackMessage extends MessageContent {

    public FeedBackMessage() {
    }

    /**
     * The received body is ignored.
     */
    public FeedBackMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}

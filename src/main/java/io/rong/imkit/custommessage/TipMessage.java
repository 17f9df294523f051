/*
 * Tip line that is stored in the chat history without counting as unread; its text travels under
 * the JSON key content.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A centred tip line in a chat.
 */
@MessageTag(value = "app:TipMsg", flag = MessageTag.ISPERSISTED)
public class TipMessage extends MessageContent {
    private String content;

    public TipMessage() {
    }

    public TipMessage(byte[] data) {
        JSONObject json = JsonContent.parse(data);
        // A missing content key, or an unreadable body, leaves the text null; encode then writes
        // an empty object.
        content = json.optString("content", null);
    }

    @Override
    public byte[] encode() {
        return JsonContent.encode("content", content);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

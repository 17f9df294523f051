/*
 * Call record that is stored in history and counted as unread; its text travels under the JSON key
 * content.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A call record in a chat (its text says how the call went); tapping it calls again.
 */
@MessageTag(value = "app:LiveMsg", flag = MessageTag.ISCOUNTED)
public class LiveMessage extends MessageContent {
    private String content;

    public LiveMessage() {
    }

    public LiveMessage(byte[] data) {
        JSONObject json = JsonContent.parse(data);
        // An absent content or an unreadable body leaves the field null, and encode then omits it.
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

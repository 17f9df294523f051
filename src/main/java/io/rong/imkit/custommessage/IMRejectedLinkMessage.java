/*
 * Rejection notice sent as a status message whose one field, reason, travels as JSON.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The other side turned the call down, with the reason.
 */
@MessageTag(value = "app:RejectedLinkMsg", flag = MessageTag.STATUS)
public class IMRejectedLinkMessage extends MessageContent {
    private String reason;

    public IMRejectedLinkMessage() {
    }

    public IMRejectedLinkMessage(byte[] data) {
        JSONObject json = JsonContent.parse(data);
        // A body without reason, or an unreadable body, leaves the field null, and encode then
        // writes an empty object.
        reason = json.optString("reason", null);
    }

    @Override
    public byte[] encode() {
        return JsonContent.encode("reason", reason);
    }

    public String getReason() {
        return reason;
    }
}

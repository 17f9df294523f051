package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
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
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            reason = json.optString("reason", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getReason() {
        return reason;
    }
}

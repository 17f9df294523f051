/*
 * Robot call notice sent as a status message. Its one field is a JSON text nested as a string
 * value inside the message's own JSON.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * An anchor's robot calls the user; extra holds the call (a RobotBean as JSON).
 */
@MessageTag(value = "app:RobotLinkMsg", flag = MessageTag.STATUS)
public class IMRobotLinkMessage extends MessageContent {
    private String extra;

    public IMRobotLinkMessage() {
    }

    public IMRobotLinkMessage(byte[] data) {
        JSONObject json = JsonContent.parse(data);
        // A missing extra gives null; the nested text is not parsed here.
        extra = json.optString("extra", null);
    }

    @Override
    public byte[] encode() {
        return JsonContent.encode("extra", extra);
    }

    public String getExtra() {
        return extra;
    }
}

/*
 * Call acceptance carried as a status message with channel, token and uid as JSON strings. There
 * are no setters, so the fields come only from decoding; one built with the empty constructor
 * encodes to an empty object.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The other side took the call: the channel, its token and the other side's uid.
 */
@MessageTag(value = "app:AcceptLinkMsg", flag = MessageTag.STATUS)
public class IMAcceptLinkMessage extends MessageContent {
    private String channel;
    private String token;
    private String uid;

    public IMAcceptLinkMessage() {
    }

    /**
     * Keys missing from the body leave their fields null.
     */
    public IMAcceptLinkMessage(byte[] data) {
        JSONObject json = JsonContent.parse(data);
        channel = json.optString("channel", null);
        token = json.optString("token", null);
        uid = json.optString("uid", null);
    }

    @Override
    public byte[] encode() {
        return JsonContent.encode("channel", channel, "token", token, "uid", uid);
    }

    public String getChannel() {
        return channel;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}

package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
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

    public IMAcceptLinkMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            channel = json.optString("channel", null);
            token = json.optString("token", null);
            uid = json.optString("uid", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("token", token);
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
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

package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call invitation: the channel to join and the caller's id, avatar and call type.
 */
@MessageTag(value = "app:LinkMsg", flag = MessageTag.STATUS)
public class IMLinkMessage extends MessageContent {
    private String channel;
    private String contentType;
    private String imageHeadUrl;
    private String ohterVsId;

    public IMLinkMessage() {
    }

    public IMLinkMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            channel = json.optString("channel", null);
            contentType = json.optString("contentType", null);
            imageHeadUrl = json.optString("imageHeadUrl", null);
            ohterVsId = json.optString("ohterVsId", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("contentType", contentType);
            json.put("imageHeadUrl", imageHeadUrl);
            json.put("ohterVsId", ohterVsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setImageHeadUrl(String imageHeadUrl) {
        this.imageHeadUrl = imageHeadUrl;
    }

    public void setOhterVsId(String ohterVsId) {
        this.ohterVsId = ohterVsId;
    }
}

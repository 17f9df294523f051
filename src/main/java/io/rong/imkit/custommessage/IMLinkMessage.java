/*
 * Call invitation sent as a status message: the sender sets its four strings, encode writes them
 * as JSON, and the receiver decodes them. There are no getters, so the fields are read back only
 * through encode.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A call invitation: the channel to join and the caller's id, avatar and call type.
 */
@MessageTag(value = "app:LinkMsg", flag = MessageTag.STATUS)
public class IMLinkMessage extends MessageContent {
    private String channel;
    private String contentType;
    private String imageHeadUrl;
    /**
     * The field and its JSON key are both spelled ohterVsId. The key must stay identical on sender
     * and receiver, or the value is lost.
     */
    private String ohterVsId;

    public IMLinkMessage() {
    }

    /**
     * Each key absent from the body leaves its field null.
     */
    public IMLinkMessage(byte[] data) {
        JSONObject json = JsonContent.parse(data);
        channel = json.optString("channel", null);
        contentType = json.optString("contentType", null);
        imageHeadUrl = json.optString("imageHeadUrl", null);
        ohterVsId = json.optString("ohterVsId", null);
    }

    @Override
    public byte[] encode() {
        return JsonContent.encode("channel", channel, "contentType", contentType, "imageHeadUrl", imageHeadUrl, "ohterVsId", ohterVsId);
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

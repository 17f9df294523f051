/*
 * Gift notice that is stored in history and counted as unread. Its three strings travel as JSON
 * through JsonContent in both directions.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A gift sent in a chat: its name, picture and count.
 */
@MessageTag(value = "app:GiftMsg", flag = MessageTag.ISCOUNTED)
public class GiftMessage extends MessageContent {
    private String giftName;
    private String giftPic;
    private String giftNum;

    public GiftMessage() {
    }

    /**
     * A missing key or an unreadable body leaves that field null rather than failing.
     */
    public GiftMessage(byte[] data) {
        JSONObject json = JsonContent.parse(data);
        giftName = json.optString("giftName", null);
        giftPic = json.optString("giftPic", null);
        giftNum = json.optString("giftNum", null);
    }

    @Override
    public byte[] encode() {
        // Null fields are left out, so a message decoded without a key encodes without it again.
        // giftNum stays a string and is never parsed as a number.
        return JsonContent.encode("giftName", giftName, "giftPic", giftPic, "giftNum", giftNum);
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }
}

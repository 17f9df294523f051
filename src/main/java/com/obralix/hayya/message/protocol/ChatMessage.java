/*
 * Outgoing chat frame with code 3. Content is given at construction; room, exclusion, app, type,
 * vip and nickname are set through setters. parse then writes them all into one JSON object, which
 * AbsMessage encrypts and frames.
 */
package com.obralix.hayya.message.protocol;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends AbsMessage {

    /**
     * The default roomType of 0 matches CHAT_ROOM_TYPE_1V1, so an unset room type is sent as that
     * value.
     */
    public static final int CHAT_ROOM_TYPE_VOICE = 1;
    public static final int CHAT_ROOM_TYPE_1V1 = 0;
    public static final int CHAT_ROOM_TYPE_LIVE = 2;

    String msgType;
    int roomType;
    String roomId;
    String excludeId;
    String appId;
    String content;
    String vip;
    String nickname;

    // roomType 房间类型 （ 0 表示1v1，1 表示群语音，2 表示直播）

    public ChatMessage(String content) {
        // Only content is set here; every other field stays null or 0 until its setter runs.
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] parseBody() {
        byte[] bodyArray;
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.putOpt("content", content);
            bodyJson.putOpt("roomId", roomId);
            bodyJson.putOpt("excludeId", excludeId);
            bodyJson.putOpt("appId", appId);
            // roomType is a primitive, so it is always written, as 0 when never set, while putOpt
            // drops any null string field.
            bodyJson.putOpt("roomType", roomType);
            bodyJson.putOpt("msgType", msgType);
            bodyJson.putOpt("vip", vip);
            bodyJson.putOpt("nickname", nickname);

            // Encoded with the platform default charset.
            bodyArray = bodyJson.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the body becomes null and is handed back to AbsMessage.parse as is.
            bodyArray = null;
        }
        return bodyArray;
    }

    @Override
    public int getCode() {
        return 3;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getExcludeId() {
        return excludeId;
    }

    public void setExcludeId(String excludeId) {
        this.excludeId = excludeId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}

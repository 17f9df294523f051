/*
 * Outgoing frame with code 5 that carries two id pairs, appId/userId and oAppId/oUserId, plus an
 * int msgType and text content. The first pair is set at construction and the rest through
 * setters. createOrientationMessage fills every field in one call, logs the result and returns it
 * as an AbsMessage. parse then builds a JSON body that AbsMessage encrypts and frames.
 */
package com.obralix.hayya.message.protocol;

import com.ixdenex.live.up.socket.core.utils.SLog;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class OrientationMessage extends AbsMessage {

    String appId;

    String userId;

    String oAppId;

    String oUserId;

    int msgType;

    String content;

    /**
     * Only the two ids are set here; the o-prefixed ids, msgType and content stay null or 0 until
     * their setters run.
     */
    public OrientationMessage(String appId,String userId) {
        this.appId = appId;
        this.userId = userId;
    }

    @Override
    public byte[] parseBody() {
        byte[] bodyArray;
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.putOpt("appId", appId);
            bodyJson.putOpt("userId", userId);
            bodyJson.putOpt("oAppId",oAppId);
            bodyJson.putOpt("oUserId",oUserId);
            // msgType is always written, as 0 if unset, while putOpt leaves out null strings.
            bodyJson.putOpt("msgType",msgType);
            bodyJson.putOpt("content",content);


            bodyArray = bodyJson.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the body becomes null and is passed back to AbsMessage.parse
            // unchanged.
            bodyArray = null;
        }
        return bodyArray;
    }

    @Override
    public int getCode() {
        return 5;
    }


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getoAppId() {
        return oAppId;
    }

    public void setoAppId(String oAppId) {
        this.oAppId = oAppId;
    }

    public String getoUserId() {
        return oUserId;
    }

    public void setoUserId(String oUserId) {
        this.oUserId = oUserId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // oAppId does not appear in this text.
        return "userId is " + userId + " " +
                "appId is " + appId + " " +
                "oUserId is " + oUserId + " " +
                "msgType is " + msgType + " " +
                "content is " + content;
    }

    public static AbsMessage createOrientationMessage(String appId,String userId,
                                                      String oAppId,String oUserId,
                                                      int msgType,String content){

        OrientationMessage orientationMessage = new OrientationMessage(appId,userId);
        orientationMessage.setoAppId(oAppId);
        orientationMessage.setoUserId(oUserId);
        orientationMessage.setMsgType(msgType);
        orientationMessage.setContent(content);
        // Logs at warning level through toString, so content and both user ids reach the log on
        // every call.
        SLog.w(orientationMessage.toString());

        return orientationMessage;
    }
}

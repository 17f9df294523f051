/*
 * Builds the authentication frame. Its code is 1, so AbsMessage sends the JSON body unencrypted;
 * the body holds appId, userId, token and appKey.
 */
package com.obralix.hayya.message.protocol;

import com.ixdenex.live.up.socket.core.utils.SLog;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthMessage extends AbsMessage {
    String appId;
    String userId;
    String token;
    String appKey;

    public AuthMessage(String appId, String userId, String token, String appKey) {
        this.appId = appId;
        this.userId = userId;
        this.token = token;
        this.appKey = appKey;
    }

    @Override
    public byte[] parseBody() {
        byte[] bodyArray;
        JSONObject bodyJson = new JSONObject();
        try {
            // putOpt skips null values, so a null field is left out of the JSON rather than
            // written as null.
            bodyJson.putOpt("appId", appId);
            bodyJson.putOpt("userId", userId);
            bodyJson.putOpt("token", token);
            bodyJson.putOpt("appKey", appKey);
            // Encoded with the platform default charset.
            bodyArray = bodyJson.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            SLog.e("error when parseBody ------ ");
            bodyArray = null;
        }
        return bodyArray;
    }

    @Override
    public int getCode() {
        return 1;
    }

    @Override
    public String toString() {
        // Joins the three values with no separator between them.
        return appId + userId  + token;
    }
}

/*
 * Periodic heartbeat frame with code 2 (pulseCode). It implements IPulseSendable for the socket
 * library and carries appId, userId and appKey, plus optional lat and lng, as a JSON body.
 * AbsMessage encrypts that body because the code is not 1.
 */
package com.obralix.hayya.message.protocol;

import com.ixdenex.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.ixdenex.live.up.socket.core.utils.SLog;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class PluseMessage extends AbsMessage implements IPulseSendable {
    String appId;
    String userId;
    String appKey;
    String lat;
    String lng;

    public PluseMessage(String appId, String userId, String appKey) {
        this.appId = appId;
        this.userId = userId;
        this.appKey = appKey;
    }

    @Override
    public byte[] parseBody() {
        byte[] bodyArray;
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.putOpt("appId", appId);
            bodyJson.putOpt("userId", userId);
            bodyJson.putOpt("appKey", appKey);
            // lat and lng have no setters here and start null, so putOpt leaves them out unless
            // code in this package assigns them.
            bodyJson.putOpt("lat", lat);
            bodyJson.putOpt("lng", lng);
            bodyArray = bodyJson.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            SLog.e("error when parse plus Body ------ ");
            bodyArray = null;
        }
        return bodyArray;
    }

    @Override
    public int getCode() {
        return ProtocolConstants.pulseCode;
    }
}

/*
 * Reply frame with code resCode (0x8999). Its encrypted JSON body holds a single msgId, and a null
 * msgId yields an empty JSON object.
 */
package com.obralix.hayya.message.protocol;

import com.ixdenex.live.up.socket.core.utils.SLog;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ResMessage extends AbsMessage {
    String msgId;

    public ResMessage(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public byte[] parseBody() {
        byte[] bodyArray;
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.putOpt("msgId", msgId);
            bodyArray = bodyJson.toString().getBytes(Charset.defaultCharset());
        } catch (JSONException e) {
            e.printStackTrace();
            SLog.e("error when parseBody ------ ");
            bodyArray = null;
        }
        return bodyArray;
    }

    @Override
    public String toString() {
        // Returns msgId alone, which is null if the constructor received null.
        return msgId;
    }

    @Override
    public int getCode() {
        return ProtocolConstants.resCode;
    }
}

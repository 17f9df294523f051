/*
 * Stand-in for RongCloud's recall notice (IMLib, not served): who took a message back.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only the operator id, while IMLib's class also carries the recall time and the recalled
 * message's type.
 */
@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {

    private String operatorId;

    public RecallNotificationMessage(String operatorId) {
        this.operatorId = operatorId;
    }

    public RecallNotificationMessage(byte[] data) {
        try {
            operatorId = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("operatorId", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("operatorId", operatorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getOperatorId() {
        return operatorId;
    }
}

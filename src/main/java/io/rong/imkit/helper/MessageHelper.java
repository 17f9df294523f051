/*
 * Extracts robot metadata from text, voice and image messages. The message content is serialized
 * with Gson, the string under its extra field is read from that JSON, and that string is itself
 * parsed as JSON for msgId, angleUserId, robotType and extendType. A bean is returned only when
 * both msgId and angleUserId are present. Every other case, including other content types and
 * parse failures, yields null.
 */
package io.rong.imkit.helper;

import android.util.Log;

import com.google.gson.Gson;

import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {

    public static RobotMessageBean getLastRobotMessageBean(Message message) {
        RobotMessageBean lastRobotMessageBean = null;
        // Gson writes field names, so text and voice content expose the string under "extra" while
        // image content exposes it under "mExtra".
        if (message.getContent() instanceof TextMessage || message.getContent() instanceof VoiceMessage) {
            MessageContent messageContent = message.getContent();
            JSONObject obj = null;
            try {
                Gson gson = new Gson();
                String json = gson.toJson(messageContent);
                obj = new JSONObject(json);
                // Gson omits null fields by default, so content with no extra has no key here;
                // getString() then throws and the catch leaves the result null.
                String mExtra = obj.getString("extra");
                lastRobotMessageBean = getRobotMessageBean(lastRobotMessageBean, mExtra);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("RobotMsg","JSONException  "+e.getMessage());
            }


        }else if(message.getContent() instanceof ImageMessage){
            MessageContent messageContent = message.getContent();
            JSONObject obj = null;
            try {
                Gson gson = new Gson();
                String json = gson.toJson(messageContent);
                obj = new JSONObject(json);
                String mExtra = obj.getString("mExtra");
                lastRobotMessageBean = getRobotMessageBean(lastRobotMessageBean, mExtra);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("RobotMsg","JSONException  "+e.getMessage());
            }
        }
        return lastRobotMessageBean;
    }

    /**
     * The first argument is returned unchanged when nothing usable is found, and callers here pass
     * null. Example: extra {"msgId":"a1","angleUserId":"u9"} gives a bean with those two values
     * and null robotType and extendType, while {"msgId":"a1"} alone gives the argument back. An
     * extra that is not a JSON object throws JSONException to the caller.
     */
    private static RobotMessageBean getRobotMessageBean(RobotMessageBean lastRobotMessageBean, String mExtra) throws JSONException {
        String msgId = null, angleUserId = null,robotType = null,extendType = null;
        if (mExtra != null) {
            JSONObject iRobot = new JSONObject(mExtra);
            if (iRobot.has("msgId")) {
                msgId = iRobot.getString("msgId");
            }
            if (iRobot.has("angleUserId")) {
                angleUserId = iRobot.getString("angleUserId");
            }
            if (iRobot.has("robotType")) {
                robotType = iRobot.getString("robotType");
            }
            if (iRobot.has("extendType")) {
                extendType = iRobot.getString("extendType");
            }
            if (msgId != null && angleUserId != null) {
                lastRobotMessageBean = new RobotMessageBean();
                lastRobotMessageBean.msgId = msgId;
                lastRobotMessageBean.angleUserId = angleUserId;
                lastRobotMessageBean.robotType = robotType;
                lastRobotMessageBean.extendType = extendType;
            }
        }
        return lastRobotMessageBean;
    }

}

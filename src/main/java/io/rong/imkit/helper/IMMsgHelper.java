/*
 * Handles robot-related incoming IM messages. onReceived() first records the message for analytics
 * through RongCustomMessageManager and sendBehavior(). It then shows an in-app banner for text,
 * voice or image content when the user is not in a ConversationActivity, at least 6000 ms have
 * passed since the given time, and the current screen is not LiveActivity. isRobotLinkMessage()
 * separately reads robot data from an IMRobotLinkMessage's extra JSON, copies robotType and
 * extendType into the static RongImConfig fields, and opens a video call through IArgoraService.
 */
package io.rong.imkit.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.rongim.RongImConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.custommessage.IMRobotLinkMessage;
import io.rong.imkit.custommessage.RobotBean;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imkit.unuiprovider.RongCustomMessageManager;
import io.rong.imkit.widget.RobotMessagePushWindow;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;

public class IMMsgHelper {
    public static long mlastTime=0;
    /**
     * The message content must be an IMRobotLinkMessage, since it is cast without a check. Nothing
     * happens when no activity is tracked or when the current screen's simple class name is one of
     * the four listed. The match is on the simple name only, so subclasses are not caught.
     */
    public static void  isRobotLinkMessage(Message message){
        Activity current =ActivityTracker.getInstance().getCurrentActivity();
        if(current==null){
            return;
        }
        String activityName=current.getClass().getSimpleName();
        if (current==null
                || activityName.equals("LiveActivity")
                || activityName.equals("VipActivity")
                || activityName.equals("PurchaseActivity")
                || activityName.equals("CommonWebPage")){
            return;
        }
        IMRobotLinkMessage linkMessage=(IMRobotLinkMessage) message.getContent();
        String extra=linkMessage.getExtra();
        Gson gson=new Gson();
        RobotBean robotBean;
        try {
            // Gson returns null for a null or empty extra, and malformed JSON throws
            // JsonParseException, which is caught; both cases lead to the fallback call below.
            robotBean= gson.fromJson(extra,RobotBean.class);
        } catch (JsonParseException e) {
            robotBean=null;
        }
        // The stored pair is updated only when both values are non-empty, so an incomplete bean
        // leaves the previous values in RongImConfig.
        if(robotBean != null&&!TextUtils.isEmpty(robotBean.robotType)&&!TextUtils.isEmpty(robotBean.extendType)){
            RongImConfig.robotType=robotBean.robotType;
            RongImConfig.extendType=robotBean.extendType;
        }
        if(robotBean != null) {
            ServiceLocator.getService(IArgoraService.class).showVideoCall(ContextProvider.getContext(),
                    message.getSenderUserId(),
                    robotBean.privateVideoUrl,
                    robotBean.privatePhotoUrl,
                    robotBean.rejectNotify,
                    robotBean.msgId,
                    robotBean.angleUserId);
        }else{
            // Without robot data the call still opens, with empty URLs and IDs and rejectNotify
            // set to false.
            ServiceLocator.getService(IArgoraService.class).showVideoCall(ContextProvider.getContext(),
                    message.getSenderUserId(),
                    "",
                    "",
                    false,
                    "",
                    "");
        }
    }

    public static void onReceived(Message message,long time) {
        //每次接收到消息都埋点接收消息
        RongCustomMessageManager.getDate(message);
        sendBehavior(message);


        // Banners are shown only for messages that arrive while the user is outside the
        // conversation screen.
        if (!(ActivityTracker.getInstance().getCurrentActivity() instanceof ConversationActivity)) {
            // Example: if time is 10000 ms before now, the check passes; if it is 3000 ms before
            // now, the method returns and no banner is shown.
            if ((System.currentTimeMillis()-time)<6000) {
                return;
            }
                Activity activity =ActivityTracker.getInstance().getCurrentActivity();
                if(activity!=null&&activity.getClass().getSimpleName().equals("LiveActivity")){
                    return;
                }
                showRobotMessagePushDialog(message);
        }
    }

    private static void sendBehavior(Message message){
        RobotMessageBean bean = MessageHelper.getLastRobotMessageBean(message);
        // Messages without a robot bean, or whose bean lacks robotType or extendType, are not
        // reported.
        if (bean==null)return;
        if(!TextUtils.isEmpty(bean.robotType)&&!TextUtils.isEmpty(bean.extendType)){
            HashMap<String,String> mapValue = new HashMap<>();
            // messageid is RongImConfig's prefix for the robotType with extendType appended, so
            // two messages with the same robotType but different extendType report different ids.
            mapValue.put("messageid",RongImConfig.getMessageIdPrefix(bean.robotType)+bean.extendType);
            mapValue.put("messageType",RongImConfig.getMessageType(bean.robotType));
            AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_im_message_receive", mapValue);
        }
    }

    private static void showRobotMessagePushDialog(Message message) {
        MessageContent messageContent = message.getContent();

        // Other content types get no banner, and a message without attached UserInfo is also
        // skipped; voice and image show fixed labels instead of their content.
        if (messageContent instanceof VoiceMessage || messageContent instanceof ImageMessage ||messageContent instanceof  TextMessage ) {
            UserInfo userInfo = message.getContent().getUserInfo();
            if (userInfo != null) {
                if(messageContent instanceof TextMessage){
                    TextMessage textMessage = (TextMessage) messageContent;
                    RobotMessagePushWindow.getInstance().showPushWindow(userInfo,textMessage.getContent());
                }else if(messageContent instanceof VoiceMessage){
                    RobotMessagePushWindow.getInstance().showPushWindow(userInfo,"[Voice]");
                }else if(messageContent instanceof ImageMessage){
                    RobotMessagePushWindow.getInstance().showPushWindow(userInfo,"[Photo]");
                }

            }
        }
    }
}

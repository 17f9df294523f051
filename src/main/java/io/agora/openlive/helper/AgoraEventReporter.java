/*
 * Each public method picks a message type and content, then calls send. send adds this user's
 * appId and userId from UserInfoStore as the sender and passes the message to SocketManager.
 * Call-flow messages are addressed to the other user; channel events name no receiver.
 */
package io.agora.openlive.helper;

import com.google.gson.JsonObject;
import com.obralix.hayya.message.connection.SocketManager;
import com.obralix.hayya.message.protocol.OrientationMessage;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.valnevo.framework.util.ContextProvider;

/**
 * Tells the socket server what this side of a call did, as directed messages (code 5) typed as the
 * push the other side gets: 2007 a call request, 2008 the call taken, 2006 turned down (reason 1)
 * or given up (reason 2); and this user joining (1) or leaving (2) the call's channel (2005), by
 * which the server charges the call.
 */
public class AgoraEventReporter {

    private static final int CHANNEL_EVENT = 2005;
    private static final int REJECTED = 2006;
    private static final int REQUEST = 2007;
    private static final int ACCEPTED = 2008;
    /**
     * Payloads are JSON text; request and accept send an empty string instead.
     */
    private static final String TURNED_DOWN = "{\"reason\":1}";
    private static final String GIVEN_UP = "{\"reason\":2}";

    public static void sendCall(String userId, String appId) {
        send(userId, appId, REQUEST, "");
    }

    public static void sendAccept(String userId, String appId) {
        send(userId, appId, ACCEPTED, "");
    }

    public static void sendReject(String userId, String appId) {
        send(userId, appId, REJECTED, TURNED_DOWN);
    }

    /** A robot's call was turned down: the anchor it came from is told. */
    public static void sendRejectNotify(String userId, String appId) {
        // Sends exactly the same message as sendReject.
        send(userId, appId, REJECTED, TURNED_DOWN);
    }

    public static void sendCancel(String userId, String appId) {
        send(userId, appId, REJECTED, GIVEN_UP);
    }

    /** Nobody answered: the called user is told the call was given up. */
    public static void reportNoAnswer(String userId, String appId) {
        // Sends exactly the same message as sendCancel.
        send(userId, appId, REJECTED, GIVEN_UP);
    }

    /** type 1: this user joined the channel as uid; 2: left it. */
    public static void reportChannelEvent(String channel, String uid, int type) {
        // Example: channel "room1", uid "42" and type 1 give
        // {"cname":"room1","uid":"42","type":1}.
        JsonObject event = new JsonObject();
        event.addProperty("cname", channel);
        event.addProperty("uid", uid);
        event.addProperty("type", type);
        // The receiver appId and userId are null, so the message names no other user.
        send(null, null, CHANNEL_EVENT, event.toString());
    }

    private static void send(String userId, String appId, int msgType, String content) {
        // The sender is read from stored registration data on every send, so it is always
        // whichever user is stored at that moment.
        UserInfoBean self = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        // Arguments go in this order: sender appId, sender userId, receiver appId, receiver
        // userId, type, content.
        SocketManager.getInstance().send(OrientationMessage.createOrientationMessage(self.appId, self.userId,
                appId, userId, msgType, content));
    }
}

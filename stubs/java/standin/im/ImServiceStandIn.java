/*
 * Stand-in for the hosted IM service behind RongCloud IMLib (not part of this project): it issues
 * connection tokens for user ids (the app server stand-in asks it, as the real app server asks the
 * IM service), keeps what users sent through it, and hands a message to its target when that user
 * is connected. Tests, and server stand-ins whose flow has someone write to the user, call send().
 */
package standin.im;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Only one user is connected at a time, since attach replaces the last one. A message to someone
 * offline is only kept in the list and never delivered later, where RongCloud's service stores it
 * for the user's next connection.
 */
public final class ImServiceStandIn {

    /** The connected app's side: receives what others send to its user. */
    public interface Client {
        void receive(String fromUserId, String objectName, byte[] content, UserInfo sender);
    }

    /** A message as it went through the service. */
    public static final class Sent {
        public final String fromUserId;
        public final String toUserId;
        public final String objectName;
        public final String json;

        Sent(String fromUserId, String toUserId, String objectName, String json) {
            this.fromUserId = fromUserId;
            this.toUserId = toUserId;
            this.objectName = objectName;
            this.json = json;
        }
    }

    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final List<Sent> SENT = new ArrayList<>();
    private static String onlineUserId;
    private static Client online;

    /** A new connection token for the user id. */
    public static synchronized String issueToken(String userId) {
        String token = "im-" + UUID.randomUUID();
        TOKENS.put(token, userId);
        return token;
    }

    /** The user a token was issued for, or null. */
    public static synchronized String userOf(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    public static synchronized void attach(String userId, Client client) {
        onlineUserId = userId;
        online = client;
    }

    public static synchronized void detach(Client client) {
        if (online == client) {
            online = null;
            onlineUserId = null;
        }
    }

    /**
     * A message from one user to another: encoded as its type encodes itself, kept, and handed to
     * the target (on the main thread) when the target is connected. The sender's user info travels
     * beside it, as the service attaches it.
     */
    public static void send(String fromUserId, String toUserId, MessageContent content) {
        String objectName = content.getClass().getAnnotation(MessageTag.class).value();
        byte[] data = content.encode();
        UserInfo sender = content.getUserInfo();
        Client target;
        synchronized (ImServiceStandIn.class) {
            SENT.add(new Sent(fromUserId, toUserId, objectName, new String(data, StandardCharsets.UTF_8)));
            target = toUserId.equals(onlineUserId) ? online : null;
        }
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.receive(fromUserId, objectName, data, sender));
        }
    }

    /** What was sent to the user through the service, oldest first. */
    public static synchronized List<Sent> sentTo(String toUserId) {
        List<Sent> out = new ArrayList<>();
        for (Sent s : SENT) {
            if (s.toUserId.equals(toUserId)) {
                out.add(s);
            }
        }
        return out;
    }

    private ImServiceStandIn() {
    }
}

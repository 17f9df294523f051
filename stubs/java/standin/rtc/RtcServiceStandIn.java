/*
 * Stand-in for Agora's hosted media service (not part of this project): channels and who is in
 * them. A uid joins a channel only with the token the app server stand-in had issued for that
 * channel and uid; those already in the channel and the newcomer hear of each other, and the others
 * hear when one leaves. A party that is no running app here (an anchor) joins with no Member.
 * Members hear of events on one thread of the service's own, as the SDK calls back on its own.
 */
package standin.rtc;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * A join must match the last token issued for that channel and uid, so issuing again voids the
 * earlier one; Agora's tokens are signed, and each stays valid until it expires.
 */
public final class RtcServiceStandIn {

    /** A running app's engine in a channel. */
    public interface Member {
        /** This member is in the channel now. */
        void entered();

        void joined(int uid);

        void left(int uid);
    }

    private static final Map<String, Map<Integer, Member>> CHANNELS = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "rtc stand-in events");
        thread.setDaemon(true);
        return thread;
    });

    /** A token for the uid in the channel (the app server asks for it when a call starts). */
    public static synchronized String issueToken(String channel, int uid) {
        String token = "rtc-" + UUID.randomUUID();
        TOKENS.put(channel + "/" + uid, token);
        return token;
    }

    /** Joins the uid to the channel; false when the token was not issued for them. */
    public static synchronized boolean join(String channel, int uid, String token, Member member) {
        if (token == null || !token.equals(TOKENS.get(channel + "/" + uid))) {
            return false;
        }
        Map<Integer, Member> members = CHANNELS.computeIfAbsent(channel, c -> new LinkedHashMap<>());
        tell(member, Member::entered);
        for (Map.Entry<Integer, Member> other : members.entrySet()) {
            tell(other.getValue(), m -> m.joined(uid));
            tell(member, m -> m.joined(other.getKey()));
        }
        members.put(uid, member);
        return true;
    }

    public static synchronized void leave(String channel, int uid) {
        Map<Integer, Member> members = CHANNELS.get(channel);
        if (members == null || !members.containsKey(uid)) {
            return;
        }
        members.remove(uid);
        for (Member other : members.values()) {
            tell(other, m -> m.left(uid));
        }
    }

    /** The uids in the channel now. */
    public static synchronized Set<Integer> members(String channel) {
        Map<Integer, Member> members = CHANNELS.get(channel);
        return members == null ? new TreeSet<>() : new TreeSet<>(members.keySet());
    }

    /** Runs work on the service's event thread, after the events sent before it. */
    public static void post(Runnable work) {
        EVENTS.execute(work);
    }

    private static void tell(Member member, Consumer<Member> event) {
        if (member != null) {
            post(() -> event.accept(member));
        }
    }

    private RtcServiceStandIn() {
    }
}

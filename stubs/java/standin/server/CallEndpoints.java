/*
 * App server stand-in: the call module. Its methods give the user behind a vs id and the price of
 * a call with an anchor. Its socket side takes the directed messages (code 5) users send about
 * calls: a call request waits for its anchor, who is no running app here, so tests act for the
 * anchor (accept, reject, hangUp, and ring, which asks the user to a call: push 2007, taken by the
 * user's 2008). A taken call gets a media channel (standin.rtc) with a token for each side, and the
 * anchor joins it. From the user's report of joining, each minute begun costs the anchor's price,
 * taken through changeGold (push 2004); when what is left will not pay the next minute the user is
 * warned (push 2009), and the call ends when a minute cannot be paid or the anchor hangs up (push
 * 2005, the anchor leaves the channel), or when the user reports leaving.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import standin.rtc.RtcServiceStandIn;
import standin.server.ServerState.User;

public final class CallEndpoints {

    /** How long a paid minute lasts; tests may shorten it. */
    public static volatile long minuteMillis = 60_000;

    private static final int EXIT = 2005;
    private static final int REJECTED = 2006;
    private static final int REQUEST = 2007;
    private static final int ACCEPTED = 2008;
    private static final int BALANCE_LOW = 2009;
    private static final ScheduledExecutorService MINUTES = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "call minutes");
        thread.setDaemon(true);
        return thread;
    });

    /** A call between a user, who pays, and an anchor: waiting, or running in its channel. */
    static final class Call {
        final String userId;
        final String anchorId;
        String channel;
        ScheduledFuture<?> minutes;

        Call(String userId, String anchorId) {
            this.userId = userId;
            this.anchorId = anchorId;
        }
    }

    static void register(AppServerStandIn server) {
        server.register("v.u.getUserInfo", call -> UserEndpoints.userInfo(call.user("vsId")));
        server.register("v.a.getCallPrice", call -> {
            JsonObject bean = new JsonObject();
            bean.addProperty("price", price(call.state, call.user("userId")));
            return bean;
        });
    }

    /** A directed message the user sent over the socket. */
    public static void onMessage(ServerState state, String from, JsonObject message) {
        int type = message.get("msgType").getAsInt();
        String to = message.has("oUserId") ? message.get("oUserId").getAsString() : null;
        synchronized (state) {
            Call call = to == null ? null : state.calls.get(to);
            if (type == REQUEST && state.anchorIds.contains(to)) {
                state.calls.put(to, new Call(from, to));
            } else if (type == ACCEPTED && call != null && call.userId.equals(from) && call.channel == null) {
                start(state, call);
            } else if (type == REJECTED && call != null && call.userId.equals(from)) {
                end(state, call, false);
            } else if (type == EXIT) {
                JsonObject event = JsonParser.parseString(message.get("content").getAsString()).getAsJsonObject();
                for (Call running : state.calls.values()) {
                    if (running.userId.equals(from) && event.get("cname").getAsString().equals(running.channel)) {
                        call = running;
                    }
                }
                if (call != null && event.get("type").getAsInt() == 1 && call.minutes == null) {
                    Call paid = call;
                    call.minutes = MINUTES.scheduleAtFixedRate(() -> chargeMinute(state, paid), 0, minuteMillis, TimeUnit.MILLISECONDS);
                } else if (call != null && event.get("type").getAsInt() == 2) {
                    end(state, call, false);
                }
            }
        }
    }

    /** The user whose call with the anchor waits or runs, or null. */
    public static String caller(ServerState state, String anchorId) {
        synchronized (state) {
            Call call = state.calls.get(anchorId);
            return call == null ? null : call.userId;
        }
    }

    /** The channel of the anchor's running call, or null. */
    public static String channel(ServerState state, String anchorId) {
        synchronized (state) {
            Call call = state.calls.get(anchorId);
            return call == null ? null : call.channel;
        }
    }

    /** The anchor takes the waiting call. */
    public static void accept(ServerState state, String anchorId) {
        synchronized (state) {
            start(state, state.calls.get(anchorId));
        }
    }

    /** The anchor asks the user to a call (push 2007 with the anchor's id). */
    public static void ring(ServerState state, String anchorId, String userId) {
        synchronized (state) {
            state.calls.put(anchorId, new Call(userId, anchorId));
            JsonObject request = new JsonObject();
            request.addProperty("uid", anchorId);
            request.addProperty("appId", state.users.get(anchorId).appId);
            push(state, userId, REQUEST, request);
        }
    }

    /** The anchor turns the waiting call down (push 2006, reason 1). */
    public static void reject(ServerState state, String anchorId) {
        synchronized (state) {
            Call call = state.calls.remove(anchorId);
            JsonObject rejected = new JsonObject();
            rejected.addProperty("reason", 1);
            push(state, call.userId, REJECTED, rejected);
        }
    }

    /** The anchor ends the running call. */
    public static void hangUp(ServerState state, String anchorId) {
        synchronized (state) {
            end(state, state.calls.get(anchorId), true);
        }
    }

    /** The anchor joins the call's new channel, and the user is told where to join (push 2008). */
    private static void start(ServerState state, Call call) {
        User user = state.users.get(call.userId);
        int anchorUid = (int) state.users.get(call.anchorId).id;
        int userUid = (int) user.id;
        call.channel = "call-" + anchorUid + "-" + userUid + "-" + System.currentTimeMillis();
        RtcServiceStandIn.join(call.channel, anchorUid, RtcServiceStandIn.issueToken(call.channel, anchorUid), null);
        JsonObject accepted = new JsonObject();
        accepted.addProperty("cname", call.channel);
        accepted.addProperty("token", RtcServiceStandIn.issueToken(call.channel, userUid));
        accepted.addProperty("uid", userUid);
        push(state, user.userId, ACCEPTED, accepted);
    }

    private static void chargeMinute(ServerState state, Call call) {
        synchronized (state) {
            if (state.calls.get(call.anchorId) != call) {
                return;
            }
            User user = state.users.get(call.userId);
            long price = price(state, state.users.get(call.anchorId));
            if (user.gold < price) {
                end(state, call, true);
                return;
            }
            state.changeGold(user, -price);
            if (user.gold < price) {
                JsonObject low = new JsonObject();
                low.addProperty("countDown", minuteMillis / 1000);
                low.addProperty("userGold", user.gold);
                push(state, user.userId, BALANCE_LOW, low);
            }
        }
    }

    private static void end(ServerState state, Call call, boolean tellUser) {
        state.calls.remove(call.anchorId);
        if (call.minutes != null) {
            call.minutes.cancel(false);
        }
        if (call.channel != null) {
            RtcServiceStandIn.leave(call.channel, (int) state.users.get(call.anchorId).id);
        }
        if (tellUser) {
            push(state, call.userId, EXIT, new JsonObject());
        }
    }

    private static long price(ServerState state, User user) {
        JsonObject seed = state.anchorInfo.get(user.userId);
        return seed == null ? 0 : seed.get("price").getAsLong();
    }

    private static void push(ServerState state, String userId, int msgType, JsonObject body) {
        ServerState.PushSink sink = state.pushSink;
        if (sink != null) {
            sink.push(userId, msgType, body.toString());
        }
    }

    private CallEndpoints() {
    }
}

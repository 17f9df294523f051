/*
 * The app server stand-in's memory: users and their sessions, gold and VIP, the seed's anchors,
 * products and gifts, calls, and what the app told the server (events, feedback, messages, ratings).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ServerState {

    /** A user of the app; anchors are users too. */
    public static final class User {
        public long id;
        public String userId;
        public String appId;
        public String nickname;
        public String headImg;
        public int sex = 1;
        public String birthday;
        public String extendInfo;
        public long gold;
        public String role = "0";
        public int vipStatus;
        public String vipExpire;
        public String token;
        /** Pictures of the public album and the private (secret) one. */
        public final List<JsonObject> album = new ArrayList<>();
        public final List<JsonObject> secrets = new ArrayList<>();
    }

    /** Where the server pushes messages to a user (the socket server stand-in). */
    public interface PushSink {
        void push(String userId, int msgType, String jsonBody);
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Login account ("type:account") to user id. */
    public final Map<String, String> accounts = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    /** The seed's anchors (their user ids), in list order. */
    public final List<String> anchorIds = new ArrayList<>();
    public final Map<String, JsonObject> anchorInfo = new HashMap<>();
    public final JsonArray products;
    public final JsonArray gifts;
    public final JsonArray config;
    public final JsonArray officialMessages;
    public final JsonArray payWays;
    public final JsonObject switches;
    /** Secrets each user has unlocked ("userId:secretId"). */
    public final Set<String> unlocked = new HashSet<>();
    /** Everything the app reported: (appId, business) in arrival order. */
    public final List<String[]> records = new ArrayList<>();
    /** Calls by anchor: the one waiting for or talking with the anchor (CallEndpoints). */
    final Map<String, CallEndpoints.Call> calls = new HashMap<>();
    /** A user's bank card (PAN) as last saved. */
    public final Map<String, JsonObject> bankcards = new HashMap<>();
    public volatile PushSink pushSink;
    private long nextId = 1000;
    private long nextPictureId = 1;

    private ServerState(JsonObject seed) {
        products = seed.getAsJsonArray("products");
        gifts = seed.getAsJsonArray("gifts");
        config = seed.getAsJsonArray("config");
        officialMessages = seed.getAsJsonArray("officialMessages");
        payWays = seed.getAsJsonArray("payWays");
        switches = seed.getAsJsonObject("switches");
        for (JsonElement e : seed.getAsJsonArray("anchors")) {
            JsonObject a = e.getAsJsonObject();
            User user = newUser(a.get("appId").getAsString());
            user.userId = a.get("userId").getAsString();
            user.id = Long.parseLong(user.userId);
            user.nickname = a.get("nickName").getAsString();
            user.headImg = a.get("headImg").getAsString();
            user.sex = a.get("gender").getAsInt();
            user.birthday = a.get("birthday").getAsString();
            user.extendInfo = a.get("description").getAsString();
            user.role = "3";
            for (JsonElement p : a.getAsJsonArray("album")) {
                user.album.add(p.getAsJsonObject());
            }
            for (JsonElement p : a.getAsJsonArray("secrets")) {
                user.secrets.add(p.getAsJsonObject());
            }
            users.put(user.userId, user);
            anchorIds.add(user.userId);
            anchorInfo.put(user.userId, a);
            accounts.put("anchor:" + a.get("loginAccount").getAsString(), user.userId);
        }
    }

    static ServerState fromSeed() {
        InputStreamReader in = new InputStreamReader(ServerState.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8);
        return new ServerState(JsonParser.parseReader(in).getAsJsonObject());
    }

    User newUser(String appId) {
        User user = new User();
        user.id = nextId++;
        user.userId = String.valueOf(user.id);
        user.appId = appId;
        user.nickname = "User" + user.id;
        user.headImg = "http://localhost:18080/media/avatar/default.png";
        return user;
    }

    long nextPictureId() {
        return nextPictureId++;
    }

    /** A new session token for the user; earlier ones stop working. */
    String newToken(User user) {
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = UUID.randomUUID().toString();
        tokens.put(user.token, user.userId);
        return user.token;
    }

    /** A request that carries a token must carry a live one. */
    void checkToken(String token) throws AppServerStandIn.ApiError {
        if (token != null && !token.isEmpty() && !tokens.containsKey(token)) {
            throw new AppServerStandIn.ApiError(AppServerStandIn.ERR_SESSION_EXPIRED, "session expired");
        }
    }

    /** Whether the token is the live session of the user (the socket server's auth asks this). */
    public synchronized boolean isSession(String userId, String token) {
        return token != null && userId != null && userId.equals(tokens.get(token));
    }

    public synchronized User user(String userId) {
        return users.get(userId);
    }

    /** Changes the user's gold and tells the user's socket (push 2004, AccountBalanceChanged). */
    void changeGold(User user, long delta) {
        user.gold += delta;
        PushSink sink = pushSink;
        if (sink != null) {
            JsonObject body = new JsonObject();
            body.addProperty("userGold", user.gold);
            sink.push(user.userId, 2004, new Gson().toJson(body));
        }
    }

    void record(String appId, JsonObject business) {
        records.add(new String[]{appId, business.toString()});
    }

    /** The records of one method, oldest first. */
    public synchronized List<String> recorded(String appId) {
        List<String> out = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equals(appId)) {
                out.add(r[1]);
            }
        }
        return out;
    }
}

/*
 * App server stand-in: the user module (login, profile, albums, device, bank card).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.AppServerStandIn.ApiError;
import standin.server.AppServerStandIn.Call;
import standin.server.ServerState.User;

final class UserEndpoints {

    static final int ERR_LOGIN = 20001;

    static void register(AppServerStandIn server) {
        // finds or creates the account's user; quick login (type 7) is the device's account
        server.register("v.u.thirdAuth", call -> {
            String accessToken = call.str("accessToken");
            String type = call.str("accountType");
            if (accessToken == null || accessToken.isEmpty() || type == null) {
                throw new ApiError(ERR_LOGIN, "no account");
            }
            ServerState state = call.state;
            state.record(call.appId, call.business);
            String userId = state.accounts.get("anchor:" + accessToken);
            String key = type + ":" + ("7".equals(type) ? call.str("device") : accessToken);
            if (userId == null) {
                userId = state.accounts.get(key);
            }
            User user = userId == null ? null : state.users.get(userId);
            if (user == null) {
                user = state.newUser(call.str("appId"));
                state.users.put(user.userId, user);
                state.accounts.put(key, user.userId);
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("token", state.newToken(user));
            bean.add("userInfo", userInfo(user));
            return bean;
        });
        server.register("v.u.updateUser", call -> {
            User user = call.user("userId");
            if (call.str("nickname") != null) {
                user.nickname = call.str("nickname");
            }
            if (call.str("sex") != null) {
                user.sex = call.integer("sex", user.sex);
            }
            if (call.str("headImg") != null) {
                user.headImg = call.str("headImg");
            }
            if (call.str("extendInfo") != null) {
                user.extendInfo = call.str("extendInfo");
            }
            if (call.str("birthday") != null) {
                user.birthday = call.str("birthday");
            }
            return null;
        });
        server.register("v.u.sendMessage", call -> {
            if (call.str("phone") == null) {
                throw new ApiError(ERR_LOGIN, "no phone");
            }
            call.state.record(call.appId, call.business);
            return null;
        });
        // the device's quick-login account is forgotten; the next quick login makes a new user
        server.register("v.u.delDevice", call -> {
            User user = call.user("userId");
            call.state.accounts.values().removeIf(id -> id.equals(user.userId));
            call.state.record(call.appId, call.business);
            return null;
        });
        server.registerBare("v.u.albumList", call -> page(pictures(call, false), call));
        server.registerBare("v.u.albumPrivateList", call -> page(pictures(call, true), call));
        server.register("v.u.albumUpdate", call -> updatePictures(call, call.user("userId").album));
        server.register("v.u.albumPrivateUpdate", call -> updatePictures(call, call.user("userId").secrets));
        server.register("v.u.insertUpdateBankcard", call -> {
            call.user("userId");
            // one card per user: the record's id is the user's id
            JsonObject card = call.business.deepCopy();
            card.addProperty("id", call.str("userId"));
            call.state.bankcards.put(call.str("userId"), card);
            return null;
        });
        server.register("v.u.selectBankcard", call -> {
            call.user("userId");
            return call.state.bankcards.get(call.str("userId"));
        });
    }

    static JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("id", user.id);
        info.addProperty("userId", user.userId);
        info.addProperty("appId", user.appId);
        info.addProperty("nickname", user.nickname);
        info.addProperty("headImg", user.headImg);
        info.addProperty("sex", user.sex);
        info.addProperty("birthday", user.birthday);
        info.addProperty("extendInfo", user.extendInfo);
        info.addProperty("gold", user.gold);
        info.addProperty("role", user.role);
        info.addProperty("vipStatus", user.vipStatus);
        return info;
    }

    /** The user's album or secrets as the viewer (consumerUserId, else the user) sees them. */
    static List<JsonObject> pictures(Call call, boolean secret) throws ApiError {
        User owner = call.user("userId");
        String viewer = call.str("consumerUserId") != null ? call.str("consumerUserId") : owner.userId;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : secret ? owner.secrets : owner.album) {
            JsonObject copy = p.deepCopy();
            if (secret) {
                boolean open = viewer.equals(owner.userId) || call.state.unlocked.contains(viewer + ":" + p.get("id").getAsString());
                copy.addProperty("unlock", open ? 1 : 0);
            }
            out.add(copy);
        }
        return out;
    }

    /** One page (page, pageSize) of the items, with whether more follow. */
    static JsonObject page(List<JsonObject> items, Call call) {
        int page = Math.max(call.integer("page", call.integer("pageNo", 1)), 1);
        int size = Math.max(call.integer("pageSize", 20), 1);
        JsonArray data = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            data.add(items.get(i));
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("data", data);
        wrapper.addProperty("hasMore", from + size < items.size());
        return wrapper;
    }

    /**
     * Applies an edit as the edit screens send it: deleteId is removed, and each item of the JSON
     * list newAddress that has an address is added (its type, title, sort and videoAddress);
     * answers the ids added, comma-separated, as addIdAll.
     */
    private static Map<String, String> updatePictures(Call call, List<JsonObject> pictures) {
        String deleteId = call.str("deleteId");
        if (deleteId != null && !deleteId.isEmpty()) {
            pictures.removeIf(p -> deleteId.equals(p.get("id").getAsString()));
        }
        List<String> added = new ArrayList<>();
        String items = call.str("newAddress");
        if (items != null && !items.isEmpty()) {
            for (JsonElement element : JsonParser.parseString(items).getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                if (!item.has("address")) {
                    continue;
                }
                JsonObject p = new JsonObject();
                String id = String.valueOf(call.state.nextPictureId());
                p.addProperty("id", id);
                p.addProperty("url", item.get("address").getAsString());
                p.addProperty("type", item.has("type") ? item.get("type").getAsInt() : 0);
                p.addProperty("title", item.has("title") ? item.get("title").getAsString() : null);
                p.addProperty("price", "0");
                p.addProperty("sort", item.has("sort") ? item.get("sort").getAsInt() : pictures.size());
                p.addProperty("videoAddress", item.has("videoAddress") ? item.get("videoAddress").getAsString() : null);
                pictures.add(p);
                added.add(id);
            }
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("addIdAll", String.join(",", added));
        return answer;
    }

    private UserEndpoints() {
    }
}

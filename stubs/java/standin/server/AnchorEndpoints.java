/*
 * App server stand-in: the anchor module (anchor list, profiles, comments, ratings).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.server.AppServerStandIn.ApiError;
import standin.server.AppServerStandIn.Call;
import standin.server.ServerState.User;

/**
 * Builds every answer from the seeded anchors in seed order, with no filtering or ranking. The
 * best match is the anchor at System.nanoTime() modulo the anchor count. Ratings and watch reports
 * are only passed to state.record and change no later answer.
 */
final class AnchorEndpoints {

    static void register(AppServerStandIn server) {
        server.register("v.a.getAngleList", call -> {
            List<JsonObject> rooms = new ArrayList<>();
            for (String id : call.state.anchorIds) {
                rooms.add(room(call.state, call.state.users.get(id)));
            }
            return UserEndpoints.page(rooms, call);
        });
        server.register("v.a.recommendAngle", call -> {
            JsonArray images = new JsonArray();
            for (String id : call.state.anchorIds) {
                User anchor = call.state.users.get(id);
                JsonObject image = new JsonObject();
                image.addProperty("image", anchor.headImg);
                image.addProperty("angleAppId", anchor.appId);
                image.addProperty("angleUserId", anchor.userId);
                image.addProperty("nickName", anchor.nickname);
                images.add(image);
            }
            return images;
        });
        server.register("v.a.bestMatchAngle", call -> {
            if (call.state.anchorIds.isEmpty()) {
                throw new ApiError(404, "no anchor");
            }
            int index = (int) (System.nanoTime() % call.state.anchorIds.size());
            return room(call.state, call.state.users.get(call.state.anchorIds.get(index)));
        });
        // the profile with the secrets as the viewer (consumerUserId) sees them: unlocked or not
        server.register("v.a.getAngleInfoByUserId", call -> {
            JsonObject detail = detail(call.state, call.user("userId"));
            JsonArray secrets = new JsonArray();
            UserEndpoints.pictures(call, true).forEach(secrets::add);
            detail.add("secrets", secrets);
            return detail;
        });
        server.register("v.r.getRobotCommentList", call -> {
            JsonObject anchor = call.state.anchorInfo.get(call.user("userId").userId);
            List<JsonObject> comments = new ArrayList<>();
            if (anchor != null) {
                for (JsonElement c : anchor.getAsJsonArray("comments")) {
                    comments.add(c.getAsJsonObject());
                }
            }
            return UserEndpoints.page(comments, call);
        });
        // an anchor edits the own description and covers
        server.register("v.a.updateAngleInfo", call -> {
            User user = call.user("userId");
            if (call.str("description") != null) {
                user.extendInfo = call.str("description");
            }
            JsonObject info = call.state.anchorInfo.get(user.userId);
            if (info != null && call.str("covers") != null) {
                info.addProperty("covers", call.str("covers"));
            }
            return detail(call.state, user);
        });
        server.register("v.a.anchorAppraisal", call -> {
            if (call.state.user(call.str("anchorUid")) == null) {
                throw new ApiError(AppServerStandIn.ERR_USER_UNKNOWN, "anchor not found");
            }
            call.state.record(call.appId, call.business);
            return null;
        });
        server.register("v.a.reportMatchWatch", call -> {
            call.state.record(call.appId, call.business);
            return null;
        });
    }

    static JsonObject room(ServerState state, User anchor) {
        JsonObject seed = state.anchorInfo.get(anchor.userId);
        JsonObject room = new JsonObject();
        room.addProperty("uid", anchor.userId);
        room.addProperty("userId", anchor.userId);
        room.addProperty("vsId", anchor.userId);
        room.addProperty("appId", anchor.appId);
        room.addProperty("nickName", anchor.nickname);
        room.addProperty("userName", anchor.nickname);
        room.addProperty("headImg", anchor.headImg);
        room.addProperty("imgUrl", anchor.headImg);
        room.addProperty("cover", seed.get("cover").getAsString());
        room.addProperty("covers", seed.get("covers").getAsString());
        room.addProperty("videoUrl", seed.get("videoUrl").getAsString());
        room.addProperty("hasVideo", seed.get("videoUrl").getAsString().isEmpty() ? "0" : "1");
        room.addProperty("description", anchor.extendInfo);
        room.addProperty("gender", anchor.sex);
        room.addProperty("age", Integer.parseInt(seed.get("age").getAsString()));
        room.addProperty("regionName", seed.get("regionName").getAsString());
        room.addProperty("status", seed.get("status").getAsInt());
        return room;
    }

    static JsonObject detail(ServerState state, User user) {
        JsonObject seed = state.anchorInfo.get(user.userId);
        JsonObject detail = new JsonObject();
        detail.addProperty("userId", user.userId);
        detail.addProperty("vsId", user.userId);
        detail.addProperty("appId", user.appId);
        detail.addProperty("nickName", user.nickname);
        detail.addProperty("gender", user.sex);
        detail.addProperty("description", user.extendInfo);
        if (seed != null) {
            detail.addProperty("age", Integer.parseInt(seed.get("age").getAsString()));
            detail.addProperty("status", seed.get("status").getAsInt());
            detail.addProperty("price", seed.get("price").getAsLong());
            detail.addProperty("regionName", seed.get("regionName").getAsString());
            detail.addProperty("cover", seed.get("cover").getAsString());
            detail.addProperty("tag", seed.get("tag").getAsString());
            // Fixed at 1 for every anchor that has seed data; a user without seed data gets no
            // flag at all.
            detail.addProperty("verifyFlag", 1);
            JsonArray covers = new JsonArray();
            for (String c : seed.get("covers").getAsString().split(",")) {
                covers.add(c);
            }
            detail.add("covers", covers);
        }
        return detail;
    }

    private AnchorEndpoints() {
    }
}

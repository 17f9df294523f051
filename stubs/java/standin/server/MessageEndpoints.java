/*
 * App server stand-in: the message module (official account, chat records, read robot messages,
 * IM tokens).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.im.ImServiceStandIn;

final class MessageEndpoints {

    static void register(AppServerStandIn server) {
        // the official account's messages newer than maxId
        server.register("v.video.message.MessageService.getOfficialList", call -> {
            call.user("userId");
            int maxId = call.integer("maxId", 0);
            JsonArray out = new JsonArray();
            for (JsonElement m : call.state.officialMessages) {
                if (m.getAsJsonObject().get("id").getAsInt() > maxId) {
                    out.add(m);
                }
            }
            return out;
        });
        server.register("v.video.message.MessageService.imMessageAdd", call -> {
            call.state.record(call.appId, call.business);
            return null;
        });
        server.register("v.acti.userReadAngleMessage", call -> {
            call.state.record(call.appId, call.business);
            return null;
        });
        // the logged-in user's IM token: the IM service issues it for the user's IM id, the vsId the
        // server gives out for the user (its userId)
        server.register("v.video.message.MessageService.getImUserToken", call -> {
            ServerState.User user = call.user("userId");
            if (!call.state.isSession(user.userId, call.str("token"))) {
                throw new AppServerStandIn.ApiError(AppServerStandIn.ERR_SESSION_EXPIRED, "not logged in");
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("imToken", ImServiceStandIn.issueToken(user.userId));
            return bean;
        });
    }

    private MessageEndpoints() {
    }
}

/*
 * App server stand-in: the message module (official account, chat records, read robot messages).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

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
    }

    private MessageEndpoints() {
    }
}

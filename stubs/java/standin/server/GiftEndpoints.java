/*
 * App server stand-in: gifts. A sent gift costs its price times the count in gold.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.AppServerStandIn.ApiError;
import standin.server.ServerState.User;

final class GiftEndpoints {

    static void register(AppServerStandIn server) {
        server.register("v.g.queryGoods", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement g : call.state.gifts) {
                JsonObject map = new JsonObject();
                map.add("goodsDto", g);
                out.add(map);
            }
            return out;
        });
        server.register("v.g.goodsRelease", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement g : call.state.gifts) {
                JsonObject result = new JsonObject();
                result.add("goodsDto", g);
                out.add(result);
            }
            return out;
        });
        server.register("v.o.sendGift", call -> {
            User sender = call.user("userId");
            User receiver = call.user("receiverUserId");
            JsonObject gift = null;
            for (JsonElement g : call.state.gifts) {
                if (g.getAsJsonObject().get("id").getAsString().equals(call.str("goodsId"))) {
                    gift = g.getAsJsonObject();
                }
            }
            if (gift == null) {
                throw new ApiError(404, "gift not found");
            }
            long cost = (long) Double.parseDouble(gift.get("price").getAsString()) * Math.max(call.integer("goodsNum", 1), 1);
            if (sender.gold < cost) {
                throw new ApiError(PayEndpoints.ERR_GOLD_NOT_ENOUGH, "gold not enough");
            }
            call.state.changeGold(sender, -cost);
            call.state.record(call.appId, call.business);
            JsonObject result = new JsonObject();
            result.addProperty("senderGold", String.valueOf(sender.gold));
            result.addProperty("receiverUserId", receiver.userId);
            return result;
        });
    }

    private GiftEndpoints() {
    }
}

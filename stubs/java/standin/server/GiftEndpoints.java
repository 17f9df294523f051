/*
 * App server stand-in: gifts. A sent gift costs its price times the count in gold, and both ends
 * are told of it by a push. Released goods carry their effect file's size and play time; the files
 * are the stand-in's media (standin/server/media/...), which the server also serves on GET.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;

import standin.server.AppServerStandIn.ApiError;
import standin.server.ServerState.User;

final class GiftEndpoints {

    /** The app's code for a gift its sender cannot pay for. */
    static final int ERR_GIFT_GOLD_NOT_ENOUGH = 3002009;
    /** How long a gift's full-screen effect plays, in ms. */
    static final int EFFECT_DURATION = 3000;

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
                result.add("goodsDto", withEffectFile(g.getAsJsonObject()));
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
                throw new ApiError(ERR_GIFT_GOLD_NOT_ENOUGH, "gold not enough");
            }
            call.state.changeGold(sender, -cost);
            call.state.record(call.appId, call.business);
            pushGift(call.state, sender, receiver, gift, call.integer("goodsNum", 1));
            JsonObject result = new JsonObject();
            result.addProperty("senderGold", String.valueOf(sender.gold));
            result.addProperty("receiverUserId", receiver.userId);
            return result;
        });
    }

    /** Tells both ends of the gift (push 2003, SpecialEffectGift), so each shows its animation. */
    private static void pushGift(ServerState state, User sender, User receiver, JsonObject gift, int count) {
        ServerState.PushSink sink = state.pushSink;
        if (sink == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("senderUserId", sender.userId);
        body.addProperty("senderNickName", sender.nickname);
        body.addProperty("senderHeadImage", sender.headImg);
        body.addProperty("receiverNickName", receiver.nickname);
        body.addProperty("goodsId", gift.get("id").getAsString());
        body.addProperty("goodsName", gift.get("title").getAsString());
        body.addProperty("goodsNum", count);
        sink.push(sender.userId, 2003, body.toString());
        sink.push(receiver.userId, 2003, body.toString());
    }

    private static JsonObject withEffectFile(JsonObject gift) {
        String effect = gift.get("effect").getAsString();
        if (effect.isEmpty()) {
            return gift;
        }
        JsonObject goods = gift.deepCopy();
        try (InputStream in = GiftEndpoints.class.getResourceAsStream(URI.create(effect).getPath().substring(1))) {
            goods.addProperty("effectSize", in.readAllBytes().length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        goods.addProperty("effectDuration", EFFECT_DURATION);
        return goods;
    }

    private GiftEndpoints() {
    }
}

/*
 * App server stand-in: products, orders, account and purchase verification. Gold and VIP are
 * granted only for a purchase the store (the billing stand-in) confirms it made, each purchase once.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import standin.billing.PlayStore;
import standin.server.AppServerStandIn.ApiError;
import standin.server.AppServerStandIn.Call;
import standin.server.ServerState.User;

public final class PayEndpoints {

    static final int ERR_NOT_PURCHASED = 40002;
    static final int ERR_GOLD_NOT_ENOUGH = 3002003;

    /** Asks the store (the billing stand-in) whether it made the purchase (product id, purchase token). */
    public static volatile BiPredicate<String, String> storeCheck = PlayStore::made;

    /** Each purchase token the server has granted, and the user it was granted to. */
    private static final Map<String, String> usedTokens = new HashMap<>();
    private static final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    static void register(AppServerStandIn server) {
        // type 0: diamonds, 2: VIP subscriptions
        server.register("v.ms.moneyConfig", call -> {
            int type = call.integer("type", 0);
            JsonArray out = new JsonArray();
            for (JsonElement p : call.state.products) {
                if (p.getAsJsonObject().get("type").getAsInt() == type) {
                    out.add(p);
                }
            }
            return out;
        });
        server.register("v.video.pay.payRemoteService.payCheckGoogle",
                call -> verify(call, call.str("payProductId"), call.str("receipt"), false));
        server.register("v.video.pay.payRemoteService.payCheckGoogleSubscribe",
                call -> verify(call, call.str("subscriptionId"), call.str("payToken"), true));
        server.register("v.o.recharge", PayEndpoints::order);
        server.register("v.o.buyGold", PayEndpoints::order);
        server.register("v.o.buyVipVm", PayEndpoints::order);
        server.register("v.o.queryPayWay", call -> call.state.payWays);
        server.register("v.o.queryAppPayChannel", call -> {
            call.user("userId");
            return call.state.payWays;
        });
        // a third-party (web) order is paid only when its provider says so, which never happens here
        server.register("v.o.checkThirdOrderStatus", call -> {
            JsonObject order = orders.get(call.str("bizOrderId"));
            if (order == null) {
                throw new ApiError(404, "order not found");
            }
            throw new ApiError(ERR_NOT_PURCHASED, "order not paid");
        });
        server.register("v.ac.getUserAccountDetail", call -> {
            User user = call.user("userId");
            JsonObject account = new JsonObject();
            account.addProperty("id", user.id);
            account.addProperty("userId", user.userId);
            account.addProperty("appId", user.appId);
            account.addProperty("gold", user.gold);
            account.addProperty("vipStatus", user.vipStatus);
            account.addProperty("vipExpire", user.vipExpire);
            return account;
        });
        // unlocking an anchor's secret costs its price in gold, once
        server.register("v.o.lookAnchorPrivateData", call -> {
            User user = call.user("userId");
            User anchor = call.user("anchorUserId");
            String secretId = call.str("secretId");
            JsonObject secret = null;
            for (JsonObject s : anchor.secrets) {
                if (s.get("id").getAsString().equals(secretId)) {
                    secret = s;
                }
            }
            if (secret == null) {
                throw new ApiError(404, "secret not found");
            }
            String key = user.userId + ":" + secretId;
            if (!call.state.unlocked.contains(key)) {
                long price = (long) Double.parseDouble(secret.get("price").getAsString());
                if (user.gold < price) {
                    throw new ApiError(ERR_GOLD_NOT_ENOUGH, "gold not enough");
                }
                call.state.changeGold(user, -price);
                call.state.unlocked.add(key);
            }
            Map<String, Integer> answer = new HashMap<>();
            answer.put("userCurGold", (int) user.gold);
            return answer;
        });
    }

    /**
     * A purchase of the product, verified with the store, gives its diamonds or VIP once; verified
     * again for the same user it answers success and gives nothing more.
     */
    private static Object verify(Call call, String productId, String purchaseToken, boolean subscription) throws ApiError {
        JsonObject product = null;
        for (JsonElement p : call.state.products) {
            if (p.getAsJsonObject().get("configId").getAsString().equals(productId)) {
                product = p.getAsJsonObject();
            }
        }
        String expectedSign = AppServerStandIn.md5(call.str("appId") + purchaseToken + productId + call.str("extra") + "google-pay").toLowerCase(Locale.ROOT);
        if (product == null || purchaseToken == null || !expectedSign.equals(call.str("sign"))) {
            throw new ApiError(ERR_NOT_PURCHASED, "bad purchase");
        }
        User user = call.state.users.get(payloadUser(call.str("extra")));
        if (user != null && user.userId.equals(usedTokens.get(purchaseToken))) {
            // verified again (a sync of owned purchases): already granted, nothing more
            return null;
        }
        if (usedTokens.containsKey(purchaseToken) || !storeCheck.test(productId, purchaseToken)) {
            throw new ApiError(ERR_NOT_PURCHASED, "purchase not confirmed by the store");
        }
        if (user == null) {
            throw new ApiError(AppServerStandIn.ERR_USER_UNKNOWN, "user not found");
        }
        usedTokens.put(purchaseToken, user.userId);
        if (subscription) {
            // the product's months, from the later of now and the current expiry
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            Calendar expiry = Calendar.getInstance();
            try {
                if (user.vipExpire != null && format.parse(user.vipExpire).after(expiry.getTime())) {
                    expiry.setTime(format.parse(user.vipExpire));
                }
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            expiry.add(Calendar.MONTH, product.get("months").getAsInt());
            user.vipStatus = 1;
            user.vipExpire = format.format(expiry.getTime());
        } else {
            call.state.changeGold(user, product.get("itemCount").getAsLong());
        }
        return null;
    }

    /** The user id in a purchase's developer payload (JSON), or null. */
    private static String payloadUser(String extra) {
        try {
            JsonObject payload = JsonParser.parseString(extra).getAsJsonObject();
            return payload.has("userId") ? payload.get("userId").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Object order(Call call) throws ApiError {
        call.user("userId");
        JsonObject order = new JsonObject();
        String orderId = UUID.randomUUID().toString();
        order.addProperty("orderId", orderId);
        if (call.integer("payMode", 0) != 0) {
            // a web pay way's order is paid on its pay page, served by this server
            order.addProperty("thirdPayUrl", "http://" + call.host + "/pay/" + orderId);
        }
        orders.put(orderId, call.business.deepCopy());
        call.state.record(call.appId, call.business);
        return order;
    }

    static boolean isOrder(String orderId) {
        return orders.containsKey(orderId);
    }

    private PayEndpoints() {
    }
}

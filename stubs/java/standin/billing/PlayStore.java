/*
 * Stand-in for the Google Play store (a hosted service) behind the billing client stand-in. It
 * lists any SKU it is asked for and answers unpaid: a buy ends with the user cancelling, unless a
 * test has called payNextPurchase() (the app never does). It remembers the purchases it made, with
 * their developer payload, until consumed; the app server stand-in asks made() when it verifies one.
 */
package standin.billing;

import android.os.Bundle;
import android.os.IBinder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tokens are random UUIDs, and purchases live only in memory for the life of the process.
 */
public final class PlayStore implements IInAppBillingService {

    private static final PlayStore SERVICE = new PlayStore();
    /** Purchases made, by token; a consumed one stays here, marked. */
    private static final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    private static boolean payNext;

    /** Test only: the next purchase flow is paid instead of cancelled. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** Whether this store made a purchase of the SKU with the token. */
    public static synchronized boolean made(String sku, String token) {
        JSONObject p = purchases.get(token);
        return p != null && p.optString("productId").equals(sku);
    }

    public static IInAppBillingService bind() {
        return SERVICE;
    }

    /**
     * Every SKU gets one fixed price, 990000 micros shown as $0.99 USD, where the store returns
     * each product's own listing.
     */
    public static SkuDetails skuDetails(String sku, String type) {
        try {
            return new SkuDetails(new JSONObject().put("productId", sku).put("type", type)
                    .put("price", "$0.99").put("price_amount_micros", 990000).put("price_currency_code", "USD").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSON of the purchases of the type still owned: not consumed. */
    public static synchronized List<String> owned(String packageName, String type) {
        List<String> out = new ArrayList<>();
        for (JSONObject p : purchases.values()) {
            if (!p.optBoolean("consumed") && p.optString("type").equals(type) && p.optString("packageName").equals(packageName)) {
                out.add(p.toString());
            }
        }
        return out;
    }

    /** Consumes an owned in-app purchase, so its SKU can be bought again. */
    public static synchronized boolean consume(String token) {
        JSONObject p = purchases.get(token);
        if (p == null || p.optBoolean("consumed") || !BillingClient.SkuType.INAPP.equals(p.optString("type"))) {
            return false;
        }
        return put(p, "consumed", true);
    }

    public static synchronized boolean acknowledge(String token) {
        JSONObject p = purchases.get(token);
        return p != null && !p.optBoolean("consumed") && put(p, "acknowledged", true);
    }

    /**
     * The purchase data comes back in this answer. Google's billing service instead returns a
     * BUY_INTENT to launch, and the purchase arrives later in the activity result.
     */
    @Override
    public synchronized Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                                       String developerPayload, Bundle extraParams) {
        Bundle answer = new Bundle();
        if (!payNext) {
            answer.putInt("RESPONSE_CODE", BillingClient.BillingResponseCode.USER_CANCELED);
            return answer;
        }
        payNext = false;
        String token = UUID.randomUUID().toString();
        JSONObject p = new JSONObject();
        try {
            p.put("productId", sku).put("type", type).put("packageName", packageName).put("purchaseToken", token)
                    .put("developerPayload", developerPayload).put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        purchases.put(token, p);
        answer.putInt("RESPONSE_CODE", BillingClient.BillingResponseCode.OK);
        answer.putString("INAPP_PURCHASE_DATA", p.toString());
        return answer;
    }

    @Override
    public IBinder asBinder() {
        // Null, where a bound AIDL service returns its binder.
        return null;
    }

    private static boolean put(JSONObject p, String key, boolean value) {
        try {
            p.put(key, value);
            return true;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private PlayStore() {
    }
}

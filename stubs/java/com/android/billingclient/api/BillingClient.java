/*
 * Stand-in for Google Play Billing Library 2.x (com.android.billingclient:billing), the client of
 * the hosted Play store: the members the app calls, over standin.billing.PlayStore. It connects at
 * once, lists whatever SKUs it is asked for, and a purchase flow ends with the user cancelling
 * unless a test has called PlayStore.payNextPurchase(). Answers arrive later on the main thread,
 * as the real library's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import standin.billing.PlayStore;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The store's billing service, bound by startConnection; buy requests go through it. */
    private IInAppBillingService mService;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return mService != null;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Binds at once and always reports OK; the library connects asynchronously and may later
        // call onBillingServiceDisconnected, which this stub never does.
        mService = PlayStore.bind();
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        mService = null;
    }

    public BillingResult isFeatureSupported(@FeatureType String feature) {
        // Ignores which feature is asked; the library can answer FEATURE_NOT_SUPPORTED.
        return result(isReady() ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /**
     * No readiness check here, nor in queryPurchases, consumeAsync or acknowledgePurchase; the
     * library answers SERVICE_DISCONNECTED when not connected.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            list.add(PlayStore.skuDetails(sku, params.getSkuType()));
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    /** Asks the store for a buy intent; the outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        try {
            // No purchase screen is shown and the activity is ignored; the store's answer comes
            // straight back.
            Bundle answer = mService.getBuyIntentExtraParams(6, context.getPackageName(), params.getSku(),
                    params.getSkuDetails().getType(), null, new Bundle());
            final int code = answer.getInt("RESPONSE_CODE");
            final List<Purchase> purchases = new ArrayList<>();
            if (code == BillingResponseCode.OK) {
                // Signature left empty, where the library passes the store's signature.
                purchases.add(new Purchase(answer.getString("INAPP_PURCHASE_DATA"), ""));
            }
            main.post(() -> listener.onPurchasesUpdated(result(code), code == BillingResponseCode.OK ? purchases : null));
            return result(BillingResponseCode.OK);
        } catch (Exception e) {
            return result(BillingResponseCode.ERROR);
        }
    }

    public Purchase.PurchasesResult queryPurchases(@SkuType String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (String json : PlayStore.owned(context.getPackageName(), skuType)) {
            try {
                list.add(new Purchase(json, ""));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), list);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        final int code = PlayStore.consume(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> consumeListener.onConsumeResponse(result(code), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        final int code = PlayStore.acknowledge(params.getPurchaseToken()) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(code)));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (!pendingPurchases || listener == null) {
                throw new IllegalArgumentException("enablePendingPurchases() and a listener are required");
            }
            return new BillingClient(context, listener);
        }
    }
}

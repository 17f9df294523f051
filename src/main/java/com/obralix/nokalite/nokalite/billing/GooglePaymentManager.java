/*
 * Wraps the Play Billing client as a process-wide singleton. initialize passes the application
 * context and a purchase-update listener to BillingHelper, and the BillingClient handed to the
 * ready callback is stored for every later call; until then billingClient is null. Queries and
 * purchase launches are wrapped in Runnables and passed to billingHelper.execute together with a
 * fallback that reports SERVICE_DISCONNECTED. When autoConsume is set, purchase updates are
 * consumed (for SKUs tracked by launchPurchaseFlow) or acknowledged, then forwarded to the
 * purchase listener or else to the boolean result callback. The pendingConsumes counter is shared
 * by the consume and acknowledge listeners and drives onAllConsumed.
 */
package com.obralix.nokalite.nokalite.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GooglePaymentManager {
    private final static String TAG = "GooglePaymentMgr";
    private final BillingHelper billingHelper;

    private BillingClient billingClient;
    private PurchasesUpdatedListener purchaseListener;
    private PaymentResultListener resultCallback;
    private SkuProvider skuProvider;
    /**
     * Holds the SKUs whose purchases processPurchases consumes instead of acknowledging;
     * launchPurchaseFlow adds to it when trackSku is true.
     */
    private Set<String> pendingSkus;
    /**
     * Decides whether purchase updates pass through processPurchases; each launchPurchaseFlow
     * overwrites it.
     */
    private boolean autoConsume;
    private ConsumeCallback consumeCallback;

    /**
     * Receives billing client connection state changes.
     */
    public interface BillingStateListener {
        void onResult(boolean success, String statusMsg);

        void onConnecting();

        void onDisconnected();
    }

    public interface ConsumeCallback {
        void onConsumed(int responseCode, String sku);

        void onAllConsumed();
    }

    public interface PaymentResultListener {
        void onPaymentResult(boolean suc);
    }

    private GooglePaymentManager() {
        this.billingHelper = new BillingHelper();
        this.pendingSkus = new HashSet<>();
        this.autoConsume = true; //Defaults to TRUE;
    }

    /**
     * Use method getInstance instead
     */
    private static class SingletonHolder {
        /**
         * Created once, when getInstance first loads this holder class.
         */
        static final GooglePaymentManager instance = new GooglePaymentManager();
    }

    /**
     * Returns the shared {@link GooglePaymentManager} instance.
     * @return the shared instance.
     */
    public static GooglePaymentManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Call this method to initialize the billing manager
     * @param context the current context, this can be an Activity, Application, etc.
     * @param skuProvider this object should be provided to the billing manager
     *                    in order for it to detect subscriptions and in-app items.
     * @param listener the billing listener that will notify you of changes in the
     *                 connection status.
     */
    public void initialize(Context context,
                           SkuProvider skuProvider,
                           BillingStateListener listener) {
        this.skuProvider = skuProvider;
        // Only the application context is handed on, so the singleton keeps no reference to an
        // Activity.
        Context appContext = context.getApplicationContext();
        billingHelper.initClient(appContext,
                new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   @Nullable List<Purchase> purchases) {
                        // Processing happens before any listener is told; with autoConsume false,
                        // purchases are passed on without being acknowledged or consumed.
                        if (autoConsume) {
                            processPurchases(purchases);
                        }
                        // The purchase listener takes precedence. The result callback gets true
                        // only for an OK response code, so for example USER_CANCELED gives false.
                        if (purchaseListener != null) {
                            purchaseListener.onPurchasesUpdated(billingResult, purchases);
                        } else if (resultCallback != null) {
                            resultCallback.onPaymentResult(
                                    billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                        }
                    }
                },
                new BillingHelper.ClientReadyCallback() {
                    @Override
                    public void onClientReady(BillingClient client) {
                        GooglePaymentManager.this.billingClient = client;
                    }
                }
        );
        billingHelper.setListener(listener);
    }

    /**
     * Consumes every purchase in the list.
     * @param purchases the list of {@link Purchase} to be consumed.
     */
    public void consumePurchases(List<Purchase> purchases) {
        // Consumes every purchase regardless of its state or whether its SKU is tracked, and does
        // not touch pendingConsumes or scheduledTokens.
        if ((purchases == null) || (purchases.size() == 0)) {
            return;
        }
        for (Purchase purchase : purchases) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setDeveloperPayload(purchase.getDeveloperPayload())
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(consumeParams, consumeListener);
        }
    }

    /**
     * Set to the list size by processPurchases and decremented by each consume or acknowledge
     * response; reaching zero fires onAllConsumed.
     */
    private int pendingConsumes;
    private ConsumeResponseListener consumeListener =
            new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult,
                                      String outToken) {
            // It is only decremented while positive, so it never goes below zero. For example,
            // with three purchases, the third response takes it from 1 to 0 and fires
            // onAllConsumed.
            if (pendingConsumes > 0) {
                pendingConsumes--;
                if (pendingConsumes == 0) {
                    if (consumeCallback != null) {
                        consumeCallback.onAllConsumed();
                    }
                }
            }
            // On OK, outToken is removed from pendingSkus and passed to onConsumed as its second
            // argument; a failed consume reports nothing through onConsumed.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                pendingSkus.remove(outToken);
                if (consumeCallback != null) {
                    consumeCallback.onConsumed(
                            billingResult.getResponseCode(),
                            outToken);
                }
            }
        }
    };

    private AcknowledgePurchaseResponseListener acknowledgeListener =
            new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // Acknowledge responses count down the same counter whatever their result code.
            if (pendingConsumes > 0) {
                pendingConsumes--;
                if (pendingConsumes == 0) {
                    if (consumeCallback != null) {
                        consumeCallback.onAllConsumed();
                    }
                }
            }
        }
    };

    /**
     * Acknowledges and/or consumes purchased items.
     */
    public void processPurchases(List<Purchase> purchases) {
        if ((purchases == null) || (purchases.size() == 0)) {
            return;
        }
        // The counter starts at the full list size, including purchases the loop below skips.
        pendingConsumes = purchases.size();

        for (Purchase purchase : purchases) {
            // Purchases that are pending or in an unspecified state, and ones already
            // acknowledged, are left alone.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }

            if (purchase.isAcknowledged())
                continue;

            // Tracked SKUs are consumed so they can be bought again; every other purchased item is
            // acknowledged.
            if (pendingSkus.contains(purchase.getSku())) {
                // Skips a token that was already sent for consumption, for example when the same
                // purchase is delivered in more than one update.
                if (tryScheduleConsume(purchase.getPurchaseToken())) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setDeveloperPayload(purchase.getDeveloperPayload())
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(consumeParams, consumeListener);
                }
            } else {
                AcknowledgePurchaseParams consumeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();
                billingClient.acknowledgePurchase(consumeParams, acknowledgeListener);
            }

        }
        // onAllConsumed is also called here, right after the loop issues its requests,
        // independently of the response counter.
        if (consumeCallback != null) {
            consumeCallback.onAllConsumed();
        }
    }

    /**
     * Created lazily and kept for the life of the singleton; tokens are never removed from it.
     */
    private Set<String> scheduledTokens;

    /**
     * Records the token and returns true the first time it is seen, and returns false afterwards.
     * For example, "a" gives true, then "a" again gives false.
     */
    private boolean tryScheduleConsume(String token) {
        if (scheduledTokens == null) {
            scheduledTokens = new HashSet<>();
        }
        else if (scheduledTokens.contains(token)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return false;
        }
        scheduledTokens.add(token);
        return true;
    }

    /**
     * Sets the listener that receives purchase updates from {@link BillingClient}
     * and purchase flow failures.
     *
     * @param listener the listener to be used when onPurchasesUpdated callback is invoked.
     */
    public void setPurchaseListener(PurchasesUpdatedListener listener) {
        this.purchaseListener = listener;
    }

    public void setConsumeCallback(ConsumeCallback callback) {
        this.consumeCallback = callback;
    }

    public void clearPurchaseListener() {
        this.purchaseListener = null;
    }

    public void setResultCallback(PaymentResultListener resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void clearResultCallback() {
        this.resultCallback = null;
    }

    /**
     * Queries in-app purchases, plus subscriptions where supported, and reports them to the listener.
     */
    public void queryPurchasesAsync(final PurchasesUpdatedListener listener) {
        final Runnable queryRequest = new Runnable() {
            public void run() {
                //Query of PURCHASES
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(
                        BillingClient.SkuType.INAPP); // SkuType.INAPP results
                //If SUBS are supported, aggregate!
                if (isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)) {
                    //Query of SUBSCRIPTIONS
                    Purchase.PurchasesResult subscriptionResult
                            = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    // Subscription purchases are appended to the in-app list only when the SUBS
                    // query returns OK and both lists are non-null; otherwise the in-app list is
                    // reported alone.
                    int responseCode = subscriptionResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        //All is well, let's aggregate!
                        //purchases.getPurchasesList() has SkuType.INAPP Items
                        List<Purchase> inAppPurchaseList = purchasesResult.getPurchasesList();
                        //subscriptions.getPurchasesList() has SkuType.SUBS Items
                        List<Purchase> subscriptionPurchaseList = subscriptionResult.getPurchasesList();
                        if ((inAppPurchaseList != null) && (subscriptionPurchaseList != null)) {
                            inAppPurchaseList.addAll(subscriptionPurchaseList);
                        }
                    }
                }
                //If listener not null, call the onPurchasesUpdated
                if (listener != null) {
                    // The reported response code is always the in-app query's, even when the
                    // subscription query failed.
                    listener.onPurchasesUpdated(
                            BillingResult.newBuilder()
                                    .setResponseCode(purchasesResult.getResponseCode())
                                    .build(),
                            purchasesResult.getPurchasesList()
                    );
                }

            }
        };
        // Fallback: the listener receives SERVICE_DISCONNECTED and a null list.
        billingHelper.execute(queryRequest, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(
                            createErrorResult(-101),
                            null
                    );
                }
            }
        });
    }

    /**
     * True only for an OK response. The argument is a feature type such as
     * FeatureType.SUBSCRIPTIONS.
     */
    public boolean isFeatureSupported(String skuType) {
        return billingClient.isFeatureSupported(skuType).getResponseCode()
                == BillingClient.BillingResponseCode.OK;
    }

    public void querySubscriptionDetails(final SkuDetailsResponseListener listener) {
        // Without a SkuProvider, ERROR is reported synchronously. The listener must be non-null
        // here, unlike inside the asynchronous request, which checks for null.
        if (skuProvider == null) {
            listener.onSkuDetailsResponse(
                    createErrorResult(-100),
                    null);
            return;
        }
        String skuType = BillingClient.SkuType.SUBS;
        List<String> skus = skuProvider.getSubscriptionSkus();
        querySkuDetails(skuType, skus, listener);
    }

    public void queryInAppDetails(final SkuDetailsResponseListener listener) {
        if (skuProvider == null) {
            listener.onSkuDetailsResponse(
                    createErrorResult(-100),
                    null);
            return;
        }

        String skuType = BillingClient.SkuType.INAPP;
        List<String> skus = skuProvider.getInAppSkus();

        querySkuDetails(skuType, skus, listener);
    }

    private void querySkuDetails(final String type,
                                 final List<String> skus,
                                 SkuDetailsResponseListener listener) {
        // A null or empty SKU list also reports ERROR synchronously, without touching
        // billingClient.
        if (skus == null || skus.isEmpty()) {
            listener.onSkuDetailsResponse(
                    createErrorResult(-100),
                    null);
            return;
        }
        final Runnable skuDetailsRequest = new Runnable() {
            public void run() {
                SkuDetailsParams.Builder subscriptionsParams = SkuDetailsParams.newBuilder();
                subscriptionsParams
                        .setSkusList(skus)
                        .setType(type);
                // The billing result and details list are forwarded unchanged.
                billingClient.querySkuDetailsAsync(subscriptionsParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (listener != null) {
                            listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                        }
                    }
                });
            }
        };
        billingHelper.execute(skuDetailsRequest, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSkuDetailsResponse(
                            createErrorResult(-101),
                            null);
                }
            }
        });
    }

    public void launchPurchaseFlow(final Activity activity,
                                   final BillingFlowParams flowParams,
                                   boolean trackSku,
                                   String deveoperPayload,
                                   boolean autoConsume) {
        // The flag stays in force for every later purchase update until another launch changes it.
        this.autoConsume = autoConsume;
        // The payload is injected before the launch runs, so the proxy's first-call flag is meant
        // for the buy-intent call; any other service call that comes first would use it up.
        BillingServiceProxy.injectDeveloperPayload(billingClient, deveoperPayload);
        // Tracking the SKU makes processPurchases consume it rather than acknowledge it.
        if (trackSku) {
            pendingSkus.add(flowParams.getSku());
        }
        final Runnable makePurchaseRequest = new Runnable() {
            public void run() {
                billingClient.launchBillingFlow(activity, flowParams);
            }
        };
        // The fallback reports SERVICE_DISCONNECTED only to purchaseListener; resultCallback is
        // not called.
        billingHelper.execute(makePurchaseRequest, new Runnable() {
            @Override
            public void run() {
                if (purchaseListener != null) {
                    purchaseListener.onPurchasesUpdated(
                            createErrorResult(-101),
                            null);
                }
            }
        });
    }

    /**
     * Maps -101 to SERVICE_DISCONNECTED and any other value to ERROR; for example, -100 gives
     * ERROR.
     */
    private BillingResult createErrorResult(int errorId) {
        int errorCode;
        if (errorId == -101) { // service not connected
            errorCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        } else { // -100: no SKUs defined
            errorCode = BillingClient.BillingResponseCode.ERROR;
        }
        return BillingResult.newBuilder()
                .setResponseCode(errorCode)
                .build();
    }

    /**
     * False before the ready callback has stored a client.
     */
    public boolean isReady() {
        return (billingClient != null) && billingClient.isReady();
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Only the purchase listener is cleared; the result and consume callbacks stay registered, and
     * billingClient keeps its reference.
     */
    public void release() {
        billingHelper.release();
        clearPurchaseListener();
    }
}

/*
 * Wraps a single Play Billing client for the app. `init` must run first: the client field stays
 * null until the connector reports it ready. Purchases, queries and detail lookups are queued
 * through `connector.runWhenReady`; if no connection is possible, the error runnable reports
 * `SERVICE_DISCONNECTED`. Updated purchases are consumed when their SKU was marked consumable at
 * launch, and acknowledged otherwise. `pendingConsumeCount` counts the outstanding operations so
 * that `PaymentCallback.onAllConsumed` can fire when it reaches zero.
 */
package com.ixronia.pay.billing;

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

public class GooglePayManager
{
    private static final String TAG = "GooglePaymentMgr";

    /**
     * The holder class is loaded only on the first `getInstance` call, so the instance is created
     * lazily, and the JVM's class initialisation makes that creation happen once.
     */
    private static class SingletonHolder
    {
        /**
         * 单例对象实例
         */
        static final GooglePayManager INSTANCE = new GooglePayManager();
    }

    private GooglePayManager()
    {
    }

    public static GooglePayManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    private final BillingConnector connector = new BillingConnector();

    /**
     * Assigned only in `onClientReady`. Methods that call it directly instead of through
     * `runWhenReady` depend on that having happened.
     */
    private BillingClient billingClient;

    /**
     * SKUs added by `launchPurchaseFlow` when `consume` is true. `handlePurchases` consumes
     * purchases whose SKU is here and acknowledges all others.
     */
    private Set<String> pendingSkus = new HashSet<String>();

    /**
     * Tokens already sent for consumption. The set is created lazily and entries are only ever
     * added, so a token is consumed at most once per instance.
     */
    private Set<String> consumingTokens;

    /**
     * Decides whether purchase updates are acknowledged or consumed automatically. Each
     * `launchPurchaseFlow` call overwrites it.
     */
    private boolean autoConsume = true;
    /**
     * Set by `handlePurchases` to the size of the list and decremented by each consume or
     * acknowledge response. For example, 2 purchases give 2 → 1 → 0, and reaching 0 fires
     * `onAllConsumed`.
     */
    private int pendingConsumeCount;
    private PaymentCallback paymentCallback;

    public interface PaymentCallback
    {
        void onConsumeResponse2(int resultCode, String purchaseToken);
        void onAllConsumed();
    }

    /**
     * The count drops on every response, failed or not. Only an `OK` result reports the token
     * through `onConsumeResponse2`.
     */
    private ConsumeResponseListener consumeListener = new ConsumeResponseListener()
    {
        @Override
        public void onConsumeResponse(BillingResult result, String purchaseToken)
        {
            if(pendingConsumeCount > 0)
            {
                pendingConsumeCount -= 1;
                if(pendingConsumeCount == 0 && paymentCallback != null)
                {
                    paymentCallback.onAllConsumed();
                }
            }
            if(result.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                //移除付款挂起
                if (pendingSkus.contains(purchaseToken)) {
                    pendingSkus.remove(purchaseToken);
                }
                if(paymentCallback != null)
                {
                    paymentCallback.onConsumeResponse2(result.getResponseCode(), purchaseToken);
                }
            }
        }
    };

    /**
     * Acknowledgements take part in the same countdown as consumes but are not reported one by
     * one.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener()
    {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result)
        {
            if(pendingConsumeCount > 0)
            {
                pendingConsumeCount -= 1;
                if(pendingConsumeCount == 0 && paymentCallback != null)
                {
                    paymentCallback.onAllConsumed();
                }
            }
        }
    };

    private PurchasesUpdatedListener purchasesListener;

    private ResultListener resultListener;
    private SkuIdProvider skuProvider;

    //购买结果
    public interface ResultListener
    {
        /**
         * 购买结果是否成功
         */
        void onResult(boolean success);
    }

    /**
     * 连接状态回调
     */
    public interface ConnectionListener
    {
        void onConnected();

        void onDisconnected();

        void onCheckResult(boolean connected, String purchasesStr);

    }

    /**
     * Only the application context is kept. Each purchase update is first handled automatically
     * when `autoConsume` is set. It then goes to the raw purchases listener if one is set, else to
     * the `ResultListener` as a single boolean: `true` only for `OK`.
     */
    public void init(final Context context, final SkuIdProvider provider, ConnectionListener checkListener)
    {
        skuProvider = provider;

        final Context appContext = context.getApplicationContext();

        connector.connect(appContext, new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list)
            {
                if(autoConsume)
                {
                    handlePurchases(list);
                }

                if(purchasesListener != null)
                {
                    purchasesListener.onPurchasesUpdated(billingResult, list);
                }
                else if(resultListener != null)
                {
                    resultListener.onResult(billingResult.getResponseCode() ==
                            BillingClient.BillingResponseCode.OK);
                }

            }
        }, new BillingConnector.ClientListener()
        {
            @Override
            public void onClientReady(BillingClient billingClient)
            {
                GooglePayManager.this.billingClient = billingClient;
            }
        });

        connector.setConnectionListener(checkListener);
    }

    /**
     * Consumes every given purchase without checking its state, the pending SKUs or the token set,
     * and without touching the countdown.
     */
    public void consumePurchases(List<Purchase> purchases)
    {
        if(purchases == null || purchases.size() == 0)
        {
            return;
        }

        for(final Purchase purchase : purchases)
        {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setDeveloperPayload(purchase.getDeveloperPayload())
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.consumeAsync(consumeParams, consumeListener);
        }
    }

    /**
     * 确认或消耗已购买的订单
     */
    public void handlePurchases(List<Purchase> purchases)
    {
        if(purchases == null || purchases.size() == 0)
        {
            return;
        }

        // The count covers every purchase in the list, including the ones skipped below, which
        // trigger no listener. Three purchases with one still pending start the count at 3, but
        // only two responses arrive.
        pendingConsumeCount = purchases.size();
        for(final Purchase purchase : purchases)
        {
            if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                continue;

            if(purchase.isAcknowledged())
                continue;

            // A purchase counts as consumable only if its SKU was registered by
            // `launchPurchaseFlow` with `consume` set.
            final boolean consume = pendingSkus.contains(purchase.getSku());
            if(consume)
            {
                if(tryScheduleConsume(purchase.getPurchaseToken()))
                {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setDeveloperPayload(purchase.getDeveloperPayload())
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    billingClient.consumeAsync(consumeParams, consumeListener);
                }
            }
            else
            {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();

                billingClient.acknowledgePurchase(params, acknowledgeListener);
            }
        }
        // This call runs right after the asynchronous requests are sent, before their responses.
        // `onAllConsumed` can therefore fire here and again when the countdown reaches zero.
        if(paymentCallback != null)
        {
            paymentCallback.onAllConsumed();
        }
    }

    //消耗
    private boolean tryScheduleConsume(String purchaseToken)
    {
        if(consumingTokens == null)
        {
            consumingTokens = new HashSet<String>();
        }
        else if(consumingTokens.contains(purchaseToken))
        {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return false;
        }
        consumingTokens.add(purchaseToken);
        return true;
    }

    public void setPurchasesListener(PurchasesUpdatedListener listener)
    {
        purchasesListener = listener;
    }

    public void setPaymentCallback(PaymentCallback payCallback)
    {
        paymentCallback = payCallback;
    }

    public void clearPurchasesListener()
    {
        purchasesListener = null;
    }

    public void setResultListener(ResultListener listener)
    {
        resultListener = listener;
    }

    public void clearResultListener()
    {
        resultListener = null;
    }

    /**
     * Runs once the connection is ready. Subscription purchases are appended to the in-app list
     * only if subscriptions are supported and their query returns `OK`. The reported response code
     * is always the in-app query's.
     */
    public void queryPurchases(final PurchasesUpdatedListener listener)
    {
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                Purchase.PurchasesResult inAppResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                //支持订阅时合并订阅订单
                if (isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS))
                {
                    Purchase.PurchasesResult subsResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

                    if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        List<Purchase> inAppList = inAppResult.getPurchasesList();
                        List<Purchase> salesList = subsResult.getPurchasesList();
                        if (inAppList != null && salesList != null)
                        {
                            // This `addAll` changes the list held by the in-app result, and that
                            // same list is handed to the listener below.
                            inAppList.addAll(salesList);
                        }
                    }
                }

                if(listener != null)
                {
                    // Only the response code is copied into the new result.
                    BillingResult result = BillingResult.newBuilder()
                            .setResponseCode(inAppResult.getResponseCode())
                            .build();

                    listener.onPurchasesUpdated(result, inAppResult.getPurchasesList());
                }
            }
        };

        Runnable onErrorRunnable = new Runnable()
        {

            @Override
            public void run()
            {
                if(listener != null)
                {
                    // Code -101 maps to `SERVICE_DISCONNECTED` in `createErrorResult`, and the
                    // purchase list is null.
                    BillingResult billingResult = createErrorResult(-101);
                    listener.onPurchasesUpdated(billingResult, null);
                }
            }
        };

        connector.runWhenReady(r, onErrorRunnable);

    }

    public boolean isFeatureSupported(@BillingClient.FeatureType String feature)
    {
        return billingClient.isFeatureSupported(feature).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Without a SKU provider, the listener at once receives an `ERROR` result, because -100 maps
     * to `ERROR`, and a null list.
     */
    public void querySubscriptionDetails(final SkuDetailsResponseListener listener)
    {
        if(skuProvider == null)
        {
            listener.onSkuDetailsResponse(createErrorResult(-100), null);
            return;
        }
        querySkuDetails(BillingClient.SkuType.SUBS, skuProvider.getSubSkus(), listener);
    }

    public void queryInAppDetails(final SkuDetailsResponseListener listener)
    {
        if(skuProvider == null)
        {
            listener.onSkuDetailsResponse(createErrorResult(-100), null);
            return;
        }
        querySkuDetails(BillingClient.SkuType.INAPP, skuProvider.getInAppSkus(), listener);
    }

    private void querySkuDetails(final @BillingClient.SkuType String skuType, final List<String> skus,
                                 final SkuDetailsResponseListener listener)
    {
        // A null or empty SKU list is answered synchronously on the caller's thread with an
        // `ERROR` result, and no connection is waited for.
        if(skus == null || skus.isEmpty())
        {
            listener.onSkuDetailsResponse(createErrorResult(-100), null);
            return;
        }

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skus).setType(skuType);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
                {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                    {

                        if(listener != null)
                        {
                            listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                        }
                    }
                });
            }
        };

        Runnable onErrorRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if(listener != null)
                {
                    BillingResult billingResult = createErrorResult(-101);
                    listener.onSkuDetailsResponse(billingResult, null);
                }
            }
        };
        connector.runWhenReady(r, onErrorRunnable);
    }

    /**
     * @param consume 是否为消费型商品
     * @param autoConsume 是否自动消费，由BillingClient回调通知
     */
    public void launchPurchaseFlow(final Activity activity, final BillingFlowParams params,
                                   boolean consume, String anchorName, boolean autoConsume)
    {
        this.autoConsume = autoConsume;

        BillingProxy.injectDeveloperPayload(billingClient, anchorName);
        if(consume)
        {
            pendingSkus.add(params.getSku());
        }

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                billingClient.launchBillingFlow(activity, params);
            }
        };

        Runnable onErrorRunnable = new Runnable()
        {

            @Override
            public void run()
            {
                // A connection failure reaches only the raw purchases listener. The
                // `ResultListener` is not told.
                if(purchasesListener != null)
                {
                    BillingResult billingResult =
                            createErrorResult(-101);

                    purchasesListener.onPurchasesUpdated(billingResult, null);
                }
            }
        };

        connector.runWhenReady(r, onErrorRunnable);

    }

    // -101 表示未能连接，其余视为一般错误
    private BillingResult createErrorResult(int responseCode)
    {
        int resCode = (responseCode == -101 ? BillingClient.BillingResponseCode.SERVICE_DISCONNECTED :
                BillingClient.BillingResponseCode.ERROR);

        return BillingResult.newBuilder()
                .setResponseCode(resCode)
                .build();
    }

    /**
     * `false` before `onClientReady`, and also while the stored client reports it is not ready.
     */
    public boolean isReady()
    {
        return billingClient != null && billingClient.isReady();
    }

    public BillingClient getBillingClient()
    {
        return billingClient;
    }

    /**
     * Only the purchases listener is cleared. The `ResultListener`, the payment callback and the
     * pending SKU and token sets stay as they are.
     */
    public void release()
    {
        connector.release();

        clearPurchasesListener();
    }
}

/*
 * Re-checks, against the server, the purchases the Google Play billing client reports for one SKU
 * type. syncInAppPurchases and syncSubsPurchases send each reported purchase's package name,
 * developer payload, SKU and token to a server check. On success, in-app purchases go to
 * GooglePayManager's consumePurchases and subscriptions to its handlePurchases, and then the
 * caller's callback runs. Analytics events keyed by the purchase token mark the start, success and
 * failure of each check. getCurrentId reads the SKU of the first subscription in purchase state 1.
 */
package com.ixronia.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.ixronia.pay.billing.GooglePayManager;
import com.obralix.nokalite.nokalite.purchase.ResultCallback;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PurchaseSync {

    /**
     * Logs a start event before sending the request. On success it logs, consumes the purchase and
     * then calls back. On error it logs the error text and calls back with a Throwable that wraps
     * it. On an exception it only logs.
     */
    private static void verifyPurchase(final Purchase purchase, final ResultCallback callback) {
        String devData = purchase.getDeveloperPayload();

        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", purchase.getPurchaseToken());
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_GP_PaySuccess_bean1", parms);

        // One request per purchase, so a result holding several purchases triggers the callback
        // once for each, in whatever order the responses arrive.
        PayRequests.checkGooglePurchase(purchase.getPackageName(), devData, purchase.getSku(), purchase.getPurchaseToken(), new RetrofitCallback() {
            @Override
            public void onSuccess(Object value) {
                HashMap<String, String> parms = new HashMap<>();
                parms.put("token", purchase.getPurchaseToken());
                AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_GP_SignSuccess_bean", parms);

                // Consumption happens only after the server accepts the purchase, and before the
                // caller's callback runs.
                GooglePayManager.getInstance().consumePurchases(Arrays.asList(purchase));

                if (callback != null) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);

                HashMap<String, String> parms = new HashMap<>();
                parms.put("token", purchase.getPurchaseToken());
                parms.put("error", error);
                AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_GP_SignFali_bean", parms);

                if (callback != null) {
                    callback.onError(new Throwable(error));
                }
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);

                HashMap<String, String> parms = new HashMap<>();
                parms.put("token", purchase.getPurchaseToken());
                parms.put("error", e.getMessage());
                AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_GP_SignFali_bean", parms);

            }
        });
    }

    /**
     * When the query returns a null or empty list, nothing is sent and callback is never called.
     * queryPurchases returns its result directly, without a listener.
     */
    public static void syncInAppPurchases(ResultCallback callback){
        Purchase.PurchasesResult result = GooglePayManager.getInstance().getBillingClient().queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> list = result.getPurchasesList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Purchase purchase = list.get(i);
                verifyPurchase(purchase, callback);
            }
        }
    }

    /**
     * Same flow as syncInAppPurchases, for subscriptions and through verifySubsPurchase.
     */
    public static void syncSubsPurchases(ResultCallback callback){
        Purchase.PurchasesResult result = GooglePayManager.getInstance().getBillingClient().queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> list = result.getPurchasesList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Purchase purchase = list.get(i);
                verifySubsPurchase(purchase, callback);
            }
        }
    }

    /**
     * Scans subscriptions in list order and returns the SKU of the first one whose purchase state
     * is 1. Returns an empty string when none matches or the list is null or empty.
     */
    public static String getCurrentId() {
        Purchase.PurchasesResult result = GooglePayManager.getInstance().getBillingClient().queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> list = result.getPurchasesList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Purchase purchase = list.get(i);
                if(purchase.getPurchaseState()==1) {
                    return purchase.getSku();
                }
            }
        }

        return "";
    }

    public static void checkSubsPurchases(ResultCallback callback) {
        Purchase.PurchasesResult result = GooglePayManager.getInstance().getBillingClient().queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> list = result.getPurchasesList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Purchase purchase = list.get(i);
            }
        }
    }



    /**
     * Same as verifyPurchase but for subscriptions, with its own event names and the server
     * subscription check. On success it hands the purchase to handlePurchases instead of consuming
     * it. It does not override onException, so a transport exception gets only the
     * RetrofitCallback default.
     */
    private static void verifySubsPurchase(final Purchase purchase, final ResultCallback callback) {
        String devData = purchase.getDeveloperPayload();

        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", purchase.getPurchaseToken());
        AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_GP_PaySuccess_vip1", parms);

        PayRequests.checkGoogleSubscription(purchase.getPackageName(), devData, purchase.getSku(), purchase.getPurchaseToken(), new RetrofitCallback() {
            @Override
            public void onSuccess(Object value) {

                HashMap<String, String> parms = new HashMap<>();
                parms.put("token", purchase.getPurchaseToken());
                AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_GP_SignSuccess_vip", parms);

                GooglePayManager.getInstance().handlePurchases(Arrays.asList(purchase));

                if (callback != null) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);

                HashMap<String, String> parms = new HashMap<>();
                parms.put("token", purchase.getPurchaseToken());
                parms.put("error", error);
                AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(), "Noka_GP_SignFali_vip", parms);

                if (callback != null) {
                    callback.onError(new Throwable(error));
                }
            }
        });
    }

}

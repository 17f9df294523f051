/*
 * Pays through Google Play Billing for the BasePayment framework. pay reads its options from the
 * PayParam extras and gets SKU details, either parsed from JSON given in the extras or queried for
 * the single resource id. It then builds the flow parameters, with subscription replacement when
 * asked, and hands them to GooglePaymentManager. The result returns through a purchase listener
 * that removes itself on first use and reports through onPayResult. release and isSupported also
 * delegate to the GooglePaymentManager singleton.
 */
package com.obralix.nokalite.nokalite.billing;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dordeno.xiaoying.vivaiap.payment.BasePayment;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BillingPayment extends BasePayment {

    /**
     * 构造方法。
     *
     * @param payType 支付类型。
     */
    public BillingPayment(String payType) {
        super(payType);
    }

    @Override
    public void pay(final Activity activity, PayParam payParam) {
        // Set before the flow starts, and cleared on its first callback, so each pay reports
        // exactly one update.
        GooglePaymentManager.getInstance().setPurchaseListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                GooglePaymentManager.getInstance().clearPurchaseListener();
                // Success means response code OK; the same code is passed both as a number and as
                // text.
                onPayResult(activity,
                        billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK,
                        billingResult.getResponseCode(),
                        String.valueOf(billingResult.getResponseCode()));
            }
        });

        // Replaces any earlier consume callback with one that does nothing.
        GooglePaymentManager.getInstance().setConsumeCallback(new GooglePaymentManager.ConsumeCallback() {
            @Override
            public void onConsumed(int responseCode, String message) {

            }

            @Override
            public void onAllConsumed() {

            }
        });

        // The defaults are a subscription, not a consumable, an empty payload, and auto-consume
        // on. Callers buying a one-time product must set SkuTypeSubs to false.
        boolean skuTypeSubs = payParam.getExtra().getBoolean("SkuTypeSubs", true);
        boolean skuTypeConsume = payParam.getExtra().getBoolean("SkuTypeConsume", false);
        String skuPayload = payParam.getExtra().getString("SkuPayload", "");
        boolean autoConsume = payParam.getExtra().getBoolean("AutoConsume", true);
        //在客户端直接输入skuDetails
        String jsonSkuDetails = payParam.getExtra().getString("jsonSkuDetails", "");

        final boolean isSubs = skuTypeSubs;
        final boolean isConsume = skuTypeConsume;
        final String payload = skuPayload;
        final boolean consume4GP = autoConsume;

        // Only 0 and 1 pick a proration mode in launchPurchaseFlow; the default -1 and any other
        // value leave Play's own default.
        int subUpGrade = payParam.getExtra().getInt("subUpGrade", -1);

        //客户端字段，用于升级和降级
        String goodsId_to_replace = payParam.getExtra().getString(ExtraKeys.GOODS_ID_TO_REPLACE_KEY);

        //查询sku的详细信息
        List<String> skuList = new ArrayList<>();
        // Only the product named by the resource id is queried.
        skuList.add(payParam.getResId());

        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList).setType(isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);


        // Non-empty JSON skips the network query; parseSkuDetails returns null if the SkuDetails
        // constructor rejects the JSON.
        if (!TextUtils.isEmpty(jsonSkuDetails)) {
            SkuDetails skuDetails = parseSkuDetails(jsonSkuDetails);
            launchPurchaseFlow(activity, skuDetails, goodsId_to_replace, isSubs, isConsume, payload, consume4GP, subUpGrade);
        } else {
            GooglePaymentManager
                    .getInstance()
                    .getBillingClient()
                    .querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                            // A null or empty list ends the payment silently: the flow never
                            // starts and onPayResult is not called. Only the first entry is used.
                            if (null != skuDetailsList && skuDetailsList.size() != 0) {
                                SkuDetails skuDetails = skuDetailsList.get(0);
                                if (skuDetails == null) return;
                                launchPurchaseFlow(activity, skuDetails, goodsId_to_replace, isSubs, isConsume, payload, consume4GP, subUpGrade);
                            }
                        }
                    });
        }
    }

    private void launchPurchaseFlow(Activity activity, SkuDetails skuDetails, String goodsId_to_replace
            , boolean isSubs, boolean isConsume, String payload, boolean consume4GP, int subUpGrade) {
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails);
        if (isSubs) {
            // The SKU to replace comes from the goodsId_to_replace extra and is null when that key
            // is absent.
            params.setOldSku(goodsId_to_replace);
            // 0 switches at once and charges the prorated difference; 1 switches at the next
            // renewal.
            if (subUpGrade == 0) {
                //立即生效且按剩余比例补齐差价
                params.setReplaceSkusProrationMode(BillingFlowParams
                        .ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE);
            } else if (subUpGrade == 1) {
                //续订时生效
                params.setReplaceSkusProrationMode(BillingFlowParams
                        .ProrationMode.DEFERRED);
            }
        }
        // Consumption and payload are passed on for GooglePaymentManager to handle after purchase.
        GooglePaymentManager
                .getInstance()
                .launchPurchaseFlow(activity, params.build(), isConsume, payload, consume4GP);
    }

    private SkuDetails parseSkuDetails(String json) {
        SkuDetails skuDetails = null;
        try {
            skuDetails = new SkuDetails(json);
        } catch (Exception ex) {

        }
        return skuDetails;
    }

    @Override
    public void release() {
        GooglePaymentManager.getInstance().release();
    }

    @Override
    public boolean isSupported() {
        // Requires both a ready client and device support for subscriptions, so a device without
        // subscription support reports the whole payment type as unsupported.
        return GooglePaymentManager.getInstance().isReady()
                && GooglePaymentManager.getInstance().isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
    }

    /**
     * Source-only holder for extra key names that callers put into PayParam.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExtraKeys {
        String GOODS_ID_TO_REPLACE_KEY = "goodsId_to_replace";
    }
}

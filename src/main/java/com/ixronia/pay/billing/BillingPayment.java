/*
 * Pays through Google Play billing as a BasePayment. pay installs a purchase listener that removes
 * itself after one update and an empty payment callback on GooglePayManager. It then reads its
 * options from the PayParam extras. If serialized SkuDetails are supplied it launches with them
 * directly; otherwise it queries details for the single resource id first. The result goes to
 * onPayResult, counting as success only for response code OK. release and isSupported delegate to
 * GooglePayManager.
 */
package com.ixronia.pay.billing;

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
    public BillingPayment(String key) {
        super(key);
    }

    /**
     * Source-retention annotation used only as a holder for the extras key name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayExtraKeys {
        String REPLACE_GOODS_ID_KEY = "goodsId_to_replace";
    }

    @Override public void pay(final Activity activity, PayParam param) {
        GooglePayManager.getInstance().setPurchasesListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // The listener removes itself first, so only the first purchase update after this
                // pay call is reported.
                GooglePayManager.getInstance().clearPurchasesListener();
                onPayResult(activity, billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK, billingResult.getResponseCode(), String.valueOf(billingResult.getDebugMessage()));
            }
        });

        // Replaces any previously set callback with empty handlers.
        GooglePayManager.getInstance().setPaymentCallback(new GooglePayManager.PaymentCallback() {
            @Override
            public void onConsumeResponse2(int resultCode, String purchaseToken) {
            }

            @Override
            public void onAllConsumed() {

            }
        });

        // Defaults when extras are absent: subscription true, consume false, payload empty,
        // autoConsume true and subUpGrade -1.
        final boolean isSubs = param.getExtra().getBoolean("SkuTypeSubs", true);
        final boolean isConsume = param.getExtra().getBoolean("SkuTypeConsume", false);
        final String payload = param.getExtra().getString("SkuPayload", "");
        final boolean autoConsume = param.getExtra().getBoolean("AutoConsume", true);
        // Despite the variable name, this holds SkuDetails JSON; a non-empty value skips the
        // details query below.
        String oldSkuType = param.getExtra().getString("jsonSkuDetails", "");
        final int subUpGrade = param.getExtra().getInt("subUpGrade", -1);
        final String replaceGoodsId = param.getExtra().getString(PayExtraKeys.REPLACE_GOODS_ID_KEY);

        List<String> skuType = new ArrayList<>();
        skuType.add(param.getResId());
        // 获取需要购买的Product Id的详细信息
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuType).setType(isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
        if (!TextUtils.isEmpty(oldSkuType)) {
            launchBillingFlow(activity, parseSkuDetails(oldSkuType), replaceGoodsId, isSubs, isConsume, payload, autoConsume, subUpGrade);
            return;
        }
        GooglePayManager.getInstance().getBillingClient().querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A null or empty list ends here, with no flow launched and no onPayResult call.
                if (skuDetailsList == null || skuDetailsList.size() == 0) {
                    return;
                }
                // Only the first entry is used, matching the single id requested.
                SkuDetails skuDetails = skuDetailsList.get(0);
                if (skuDetails == null) {
                    return;
                }
                launchBillingFlow(activity, skuDetails, replaceGoodsId, isSubs, isConsume, payload, autoConsume, subUpGrade);
            }
        });
    }

    private void launchBillingFlow(Activity activity, SkuDetails details, String replaceGoodsId, boolean isSubs, boolean isConsume, String payload, boolean autoConsume, int subUpGrade) {
        BillingFlowParams.Builder paramsBuilder = BillingFlowParams.newBuilder().setSkuDetails(details);
        if (isSubs) {
            // The old SKU and the proration mode are set only for subscriptions; replaceGoodsId is
            // null when its extra is missing.
            paramsBuilder.setOldSku(replaceGoodsId);
            // subUpGrade 0 charges the prorated price immediately and 1 defers the change. Any
            // other value, including the default -1, leaves the proration mode unset.
            if (subUpGrade == 0) {
                paramsBuilder.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE);
            } else if (subUpGrade == 1) {
                paramsBuilder.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.DEFERRED);
            }
        }
        GooglePayManager.getInstance().launchPurchaseFlow(activity, paramsBuilder.build(), isConsume, payload, autoConsume);
    }

    /**
     * Malformed JSON makes the SkuDetails constructor throw, and this method returns null instead.
     */
    private SkuDetails parseSkuDetails(String oldSkuType) {
        try {
            return new SkuDetails(oldSkuType);
        } catch (Exception e) {

        }
        return null;
    }

    @Override public void release() {
        GooglePayManager.getInstance().release();
    }

    @Override
    public boolean isSupported() {
        // Requires both a ready client and support for the subscriptions feature.
        return GooglePayManager.getInstance().isReady()
                && GooglePayManager.getInstance().isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
    }
}

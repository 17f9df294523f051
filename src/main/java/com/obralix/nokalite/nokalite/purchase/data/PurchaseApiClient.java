/*
 * Static helpers that put a request object into BusinessAo.business, call the matching PurchaseApi
 * method and run it through CallRequest with the caller's RetrofitCallback. Results and errors
 * reach the caller only through that callback, since nothing is returned. The Google check helpers
 * build their request themselves, including an MD5 sign over the app id, the token fields, extra
 * and a fixed suffix. queryAuditSwitch fills its request from the stored user.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import com.obralix.nokalite.common.user.AppConfig;
import com.obralix.nokalite.common.user.BusinessAo;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.service.pay.LiveProductItem;
import com.dordeno.xiaoying.common.MD5;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitBase;

import java.util.List;
import java.util.Map;

public class PurchaseApiClient extends RetrofitBase {

    /**
     * Looked up on every call instead of being held in a field.
     */
    private static PurchaseApi getPayApi() {
        return ApiServiceCache.getDefaultService(PurchaseApi.class);
    }

    public static void queryPayProducts(PayProductAo ao, final RetrofitCallback<List<LiveProductItem>> callback) {
        BusinessAo<PayProductAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;

        CallRequest
                .create(getPayApi().queryPayProductList(businessAo), callback)
                .execute();
    }


    public static void queryAccountDetail(AccountAo ao, final RetrofitCallback<AccountDetail> callback) {
        BusinessAo<AccountAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;

        CallRequest
                .create(getPayApi().queryAccountInfo(businessAo), callback)
                .execute();
    }

    /**
     * Gold and VIP orders use the same CreateOrderAo wrapping and differ only in the endpoint
     * called.
     */
    public static void createGoldOrder(CreateOrderAo ao, final RetrofitCallback<Order> callback) {
        BusinessAo<CreateOrderAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;

        CallRequest
                .create(getPayApi().buyGold(businessAo), callback)
                .execute();
    }

    public static void createVipOrder(CreateOrderAo ao, final RetrofitCallback<Order> callback) {
        BusinessAo<CreateOrderAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;

        CallRequest
                .create(getPayApi().buyVip(businessAo), callback)
                .execute();
    }

    public static void checkGoogleProduct(String packageName, String extra, String payProductId, String receipt, final RetrofitCallback<Object> callback) {

        GoogleCheckAo googleCheckAo = new GoogleCheckAo();
        googleCheckAo.payProductId = payProductId;
        googleCheckAo.receipt = receipt;
        googleCheckAo.extra = extra;
        googleCheckAo.packageName = packageName;

        // The parts are joined in the order appId, receipt, payProductId, extra and then the fixed
        // suffix, so reordering them changes the sign; a null part is appended as the text "null".
        googleCheckAo.sign = MD5.md5(AppConfig.getAppId() + receipt + payProductId + extra + "google-pay");


        BusinessAo<GoogleCheckAo> businessAo = new BusinessAo<>();
        businessAo.business = googleCheckAo;

        CallRequest
                .create(getPayApi().checkGoogleOrder(businessAo), callback)
                .execute();
    }

    public static void checkGoogleSubscription(String packageName, String extra, String subscriptionId, String payToken, final RetrofitCallback<Object> callback) {

        GoogleCheckAo googleCheckAo = new GoogleCheckAo();
        googleCheckAo.subscriptionId = subscriptionId;
        googleCheckAo.payToken = payToken;
        googleCheckAo.extra = extra;
        googleCheckAo.packageName = packageName;


        // Same pattern as checkGoogleProduct, with payToken and subscriptionId in the token
        // positions.
        googleCheckAo.sign = MD5.md5(AppConfig.getAppId() + payToken + subscriptionId + extra + "google-pay");

        BusinessAo<GoogleCheckAo> businessAo = new BusinessAo<>();
        businessAo.business = googleCheckAo;

        CallRequest
                .create(getPayApi().checkGoogleSubscribe(businessAo), callback)
                .execute();
    }

    public static void queryAuditSwitch(final RetrofitCallback<Map<String,Integer>> callback) {

        // The raw BusinessAo matches the raw parameter of PurchaseApi.queryAuditSwitch.
        BusinessAo businessAo = new BusinessAo<>();
        ConfigAo configAo = new ConfigAo();
        // userId is read from the stored user info with no null check, so a stored user is
        // expected.
        configAo.userId = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.userId;
        businessAo.business = configAo;

        CallRequest
                .create(getPayApi().queryAuditSwitch(businessAo), callback)
                .execute();
    }

    public static void lookPrivateData(SecretPicAO business, final RetrofitCallback<Map<String,Integer>> callback) {
        BusinessAo<SecretPicAO> businessAo = new BusinessAo<>();
        businessAo.business = business;

        CallRequest
                .create(getPayApi().lookAnchorPrivateData(businessAo), callback)
                .execute();
    }


    public static void closeRobotPay(CloseRobotPayAo business, final RetrofitCallback<Object> callback) {
        BusinessAo<CloseRobotPayAo> businessAo = new BusinessAo<>();
        businessAo.business = business;

        CallRequest
                .create(getPayApi().closeRobotCharge(businessAo), callback)
                .execute();
    }

    /**
     * Sends a CreateOrderNewAo to the recharge endpoint and returns the Order through the
     * callback.
     */
    public static void rechargeOrder(CreateOrderNewAo ao, final RetrofitCallback<Order> callback) {
        BusinessAo<CreateOrderNewAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;

        CallRequest
                .create(getPayApi().recharge(businessAo), callback)
                .execute();
    }

}

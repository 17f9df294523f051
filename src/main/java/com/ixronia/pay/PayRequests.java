/*
 * Static facade that turns caller arguments into BusinessAo request bodies for PayApi and runs
 * them through CallRequest with the caller's callback. Each method builds the wrapper, puts the
 * payload in its business field, obtains the cached PayApi service and executes the resulting
 * Flowable, so callers never touch Retrofit directly. The two Google Play checks also compute an
 * MD5 signature over the receipt data. queryConfig reads the user id from the stored registration
 * instead of taking it as an argument.
 */
package com.ixronia.pay;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.user.AppConfig;
import com.obralix.nokalite.common.user.BusinessAo;
import com.obralix.nokalite.common.user.UserBaseAo;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.service.pay.LiveProductItem;
import com.ixronia.pay.requestAo.ConfigAo;
import com.ixronia.pay.requestAo.CreateOrderNewAo;
import com.ixronia.pay.requestAo.GoogleCheckAo;
import com.ixronia.pay.requestAo.OrderStatusAo;
import com.ixronia.pay.requestAo.PayProductAo;
import com.ixronia.pay.requestAo.PayWayAo;
import com.ixronia.pay.requestAo.UserInfoBankcardParamAo;
import com.ixronia.pay.response.Order;
import com.ixronia.pay.response.PayWayResponse;
import com.ixronia.pay.response.SelectPanInfoBean;
import com.dordeno.xiaoying.common.MD5;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitBase;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;

public class PayRequests extends RetrofitBase {
    /**
     * The service is looked up from ApiServiceCache on every call rather than held in a field, so
     * each request uses whatever default service the cache returns at that moment.
     */
    private static PayApi payApi() {
        return ApiServiceCache.getDefaultService(PayApi.class);
    }

    public static void queryProducts(PayProductAo business, RetrofitCallback<List<LiveProductItem>> callback) {
        BusinessAo<PayProductAo> ao = new BusinessAo<>();
        ao.business = business;
        CallRequest.create(payApi().queryProducts(ao), callback).execute();
    }

    /**
     * Product purchases send the receipt in the receipt field and the product id in payProductId;
     * the subscription variant below puts the same inputs in other fields.
     */
    public static void checkGooglePurchase(String packageName, String extra, String payProductId, String receipt, RetrofitCallback<Object> callback) {
        GoogleCheckAo ao = new GoogleCheckAo();
        ao.payProductId = payProductId;
        ao.receipt = receipt;
        ao.extra = extra;
        ao.packageName = packageName;
        // The signature is the MD5 of app id, receipt, product id, extra and a fixed suffix,
        // concatenated in that order; reordering or changing any part alters the digest. Java
        // string concatenation turns a null argument into the text null, so a null extra signs as
        // appId+receipt+id+"null"+suffix rather than failing.
        ao.sign = MD5.md5(AppConfig.getAppId() + receipt + payProductId + extra + "google-pay");
        BusinessAo<GoogleCheckAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;
        CallRequest.create(payApi().checkGooglePurchase(businessAo), callback).execute();
    }

    public static void checkGoogleSubscription(String packageName, String extra, String subscriptionId, String receipt, RetrofitCallback<Object> callback) {
        GoogleCheckAo ao = new GoogleCheckAo();
        ao.subscriptionId = subscriptionId;
        // The subscription receipt goes into payToken, not receipt, while the signature below
        // still uses it in the same position as the product check does.
        ao.payToken = receipt;
        ao.extra = extra;
        ao.packageName = packageName;
        ao.sign = MD5.md5(AppConfig.getAppId() + receipt + subscriptionId + extra + "google-pay");
        BusinessAo<GoogleCheckAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;
        CallRequest.create(payApi().checkGoogleSubscription(businessAo), callback).execute();
    }

    public static void queryConfig(RetrofitCallback<Map<String, Integer>> callback) {
        BusinessAo<ConfigAo> ao = new BusinessAo<>();
        ConfigAo configAo = new ConfigAo();
        // This assumes a stored registration whose userInfo is set, because the chain is
        // dereferenced with no null check.
        configAo.userId = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.userId;
        ao.business = configAo;
        CallRequest.create(payApi().queryConfig(ao), callback).execute();
    }

    public static void createOrder(CreateOrderNewAo business, RetrofitCallback<Order> callback) {
        BusinessAo<CreateOrderNewAo> ao = new BusinessAo<>();
        ao.business = business;
        CallRequest.create(payApi().createOrder(ao), callback).execute();
    }

    public static void queryPayWays(PayWayAo business, RetrofitCallback<List<PayWayResponse>> callback) {
        BusinessAo<PayWayAo> ao = new BusinessAo<>();
        ao.business = business;
        CallRequest.create(payApi().queryPayWays(ao), callback).execute();
    }

    public static void bindBankcard(UserInfoBankcardParamAo business, RetrofitCallback<Object> callback) {
        BusinessAo<UserInfoBankcardParamAo> ao = new BusinessAo<>();
        ao.business = business;
        CallRequest.create(payApi().bindBankcard(ao), callback).execute();
    }

    public static void selectBankcard(UserInfoBankcardParamAo business, RetrofitCallback<SelectPanInfoBean> callback) {
        BusinessAo<UserInfoBankcardParamAo> ao = new BusinessAo<>();
        ao.business = business;
        CallRequest.create(payApi().selectBankcard(ao), callback).execute();
    }

    public static void queryAppPayChannels(UserBaseAo business, RetrofitCallback<List<PayWayResponse>> callback) {
        BusinessAo<UserBaseAo> ao = new BusinessAo<>();
        ao.business = business;
        CallRequest.create(payApi().queryAppPayChannels(ao), callback).execute();
    }

    public static void checkOrderStatus(OrderStatusAo business, RetrofitCallback<Object> callback) {
        BusinessAo<OrderStatusAo> ao = new BusinessAo<>();
        ao.business = business;
        CallRequest.create(payApi().checkOrderStatus(ao), callback).execute();
    }

}

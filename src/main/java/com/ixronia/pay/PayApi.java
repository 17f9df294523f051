/*
 * Declares the Retrofit endpoints for the payment backend: product and channel lookups, order
 * creation and status, Google Play receipt checks, bank card binding and an audit switch config.
 * Every method posts to the same root path, so only the appId, method and module headers tell the
 * backend which operation to run. Each body is a BusinessAo wrapper, and each call returns a
 * Flowable of MiddleBaseDataWrapper whose type argument is the payload the caller receives.
 */
package com.ixronia.pay;

import com.obralix.nokalite.common.user.BusinessAo;
import com.obralix.nokalite.common.user.UserBaseAo;
import com.obralix.service.pay.LiveProductItem;
import com.ixronia.pay.requestAo.CreateOrderNewAo;
import com.ixronia.pay.requestAo.GoogleCheckAo;
import com.ixronia.pay.requestAo.OrderStatusAo;
import com.ixronia.pay.requestAo.PayProductAo;
import com.ixronia.pay.requestAo.PayWayAo;
import com.ixronia.pay.response.Order;
import com.ixronia.pay.response.PayWayResponse;
import com.ixronia.pay.response.SelectPanInfoBean;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PayApi {
    /**
     * When copying an endpoint, all three header values must change together; reusing one set
     * posts to a different backend operation while the path stays identical.
     */
    @Headers({"appId:v.ms.moneyConfig", "method:query4VcmServer", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<LiveProductItem>>> queryProducts(@Body BusinessAo<PayProductAo> business);

    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogle", "method:init", "module:vivalive-pay"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> checkGooglePurchase(@Body BusinessAo<GoogleCheckAo> business);

    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogleSubscribe", "method:init", "module:vivalive-pay"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> checkGoogleSubscription(@Body BusinessAo<GoogleCheckAo> business);

    /**
     * The raw BusinessAo parameter accepts any payload type; PayRequests sends a ConfigAo carrying
     * only the user id, and the reply maps string keys to integer values.
     */
    @Headers({"appId:v.ms.auditSwitch", "method:versionAuditSwitch", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String, Integer>>> queryConfig(@Body BusinessAo business);

    @Headers({"appId:v.o.recharge", "method:recharge", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Order>> createOrder(@Body BusinessAo<CreateOrderNewAo> business);

    @Headers({"appId:v.o.queryPayWay", "method:queryPayWay", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PayWayResponse>>> queryPayWays(@Body BusinessAo<PayWayAo> business);

    /**
     * This is a raw BusinessAo again, so the compiler does not check the payload; PayRequests
     * passes a UserInfoBankcardParamAo to both card calls.
     */
    @Headers({"appId:v.u.insertUpdateBankcard", "method:insertUpdateBankcard", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> bindBankcard(@Body BusinessAo business);

    @Headers({"appId:v.u.selectBankcard", "method:selectBankcard", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<SelectPanInfoBean>> selectBankcard(@Body BusinessAo business);

    @Headers({"appId:v.o.queryAppPayChannel", "method:queryAppPayChannel", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PayWayResponse>>> queryAppPayChannels(@Body BusinessAo<UserBaseAo> business);

    @Headers({"appId:v.o.checkThirdOrderStatus", "method:checkThirdOrderStatus", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> checkOrderStatus(@Body BusinessAo<OrderStatusAo> business);
}

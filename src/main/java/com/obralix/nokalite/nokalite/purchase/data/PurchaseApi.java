/*
 * Retrofit interface for the purchase backend, where every call is a POST to the root path. The
 * appId, method and module headers select the remote operation, and each request body is wrapped
 * in BusinessAo. Each method returns a Flowable of MiddleBaseDataWrapper around the result type,
 * and PurchaseApiClient is the only caller shown.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import io.reactivex.Flowable;

import com.obralix.nokalite.common.user.BusinessAo;
import com.obralix.service.pay.LiveProductItem;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PurchaseApi {


    @Headers({"appId:v.ms.moneyConfig", "method:query4VcmServer", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<LiveProductItem>>> queryPayProductList(@Body BusinessAo<PayProductAo> businessAo);

    @Headers({"appId:v.ac.getUserAccountDetail", "method:getUserAccountDetail", "module:vivalive-account"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<AccountDetail>> queryAccountInfo(@Body BusinessAo<AccountAo> businessAo);


    @Headers({"appId:v.o.buyGold", "method:buyGold", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Order>> buyGold(@Body BusinessAo<CreateOrderAo> businessAo);


    @Headers({"appId:v.o.buyVipVm", "method:buyVipVm", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Order>> buyVip(@Body BusinessAo<CreateOrderAo> businessAo);


    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogle", "method:init", "module:vivalive-pay"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> checkGoogleOrder(@Body BusinessAo<GoogleCheckAo> businessAo);


    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogleSubscribe", "method:init", "module:vivalive-pay"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> checkGoogleSubscribe(@Body BusinessAo<GoogleCheckAo> businessAo);


    @Headers({"appId:v.ms.auditSwitch", "method:versionAuditSwitch", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String,Integer>>> queryAuditSwitch(@Body BusinessAo businessAo);


    @Headers({"appId:v.acti.userCloseCharge", "method:userCloseCharge", "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> closeRobotCharge(@Body BusinessAo<CloseRobotPayAo> businessAo);


    @Headers({"appId:v.o.lookAnchorPrivateData", "method:lookAnchorPrivateData", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String, Integer>>> lookAnchorPrivateData(@Body BusinessAo<SecretPicAO> businessAo);

    @Headers({"appId:v.o.recharge", "method:recharge", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Order>> recharge(@Body BusinessAo<CreateOrderNewAo> businessAo);


}

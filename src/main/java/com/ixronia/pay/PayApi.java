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

import io.reactivex.i;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PayApi {
    @Headers({"appId:v.ms.moneyConfig", "method:query4VcmServer", "module:vivalive-ms"})
    @POST("/")
    i<MiddleBaseDataWrapper<List<LiveProductItem>>> queryProducts(@Body BusinessAo<PayProductAo> business);

    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogle", "method:init", "module:vivalive-pay"})
    @POST("/")
    i<MiddleBaseDataWrapper<Object>> checkGooglePurchase(@Body BusinessAo<GoogleCheckAo> business);

    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogleSubscribe", "method:init", "module:vivalive-pay"})
    @POST("/")
    i<MiddleBaseDataWrapper<Object>> checkGoogleSubscription(@Body BusinessAo<GoogleCheckAo> business);

    @Headers({"appId:v.ms.auditSwitch", "method:versionAuditSwitch", "module:vivalive-ms"})
    @POST("/")
    i<MiddleBaseDataWrapper<Map<String, Integer>>> queryConfig(@Body BusinessAo business);

    @Headers({"appId:v.o.recharge", "method:recharge", "module:vivalive-order"})
    @POST("/")
    i<MiddleBaseDataWrapper<Order>> createOrder(@Body BusinessAo<CreateOrderNewAo> business);

    @Headers({"appId:v.o.queryPayWay", "method:queryPayWay", "module:vivalive-order"})
    @POST("/")
    i<MiddleBaseDataWrapper<List<PayWayResponse>>> queryPayWays(@Body BusinessAo<PayWayAo> business);

    @Headers({"appId:v.u.insertUpdateBankcard", "method:insertUpdateBankcard", "module:user"})
    @POST("/")
    i<MiddleBaseDataWrapper<Object>> bindBankcard(@Body BusinessAo business);

    @Headers({"appId:v.u.selectBankcard", "method:selectBankcard", "module:user"})
    @POST("/")
    i<MiddleBaseDataWrapper<SelectPanInfoBean>> selectBankcard(@Body BusinessAo business);

    @Headers({"appId:v.o.queryAppPayChannel", "method:queryAppPayChannel", "module:vivalive-order"})
    @POST("/")
    i<MiddleBaseDataWrapper<List<PayWayResponse>>> queryAppPayChannels(@Body BusinessAo<UserBaseAo> business);

    @Headers({"appId:v.o.checkThirdOrderStatus", "method:checkThirdOrderStatus", "module:vivalive-order"})
    @POST("/")
    i<MiddleBaseDataWrapper<Object>> checkOrderStatus(@Body BusinessAo<OrderStatusAo> business);
}

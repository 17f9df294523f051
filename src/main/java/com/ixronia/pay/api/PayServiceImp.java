/*
 * Serves as the pay module's IPayService, registered under an ARouter path. Most calls pass
 * straight through to the PayManager singleton, to ProductPayPopView or to PayRequests. The Object
 * callbacks are cast to RetrofitCallback, and init does nothing. Paytm replies are parsed here and
 * turned into an order-status check. syncPurchases starts in-app and subscription syncs whose
 * results are ignored.
 */
package com.ixronia.pay.api;

import android.content.Context;
import android.view.Gravity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.utils.JsonUtils;
import com.obralix.service.pay.IPayService;
import com.obralix.service.pay.LiveProductItem;
import com.ixronia.pay.ProductPayPopView;
import com.ixronia.pay.PayManager;
import com.ixronia.pay.PayRequests;
import com.ixronia.pay.PurchaseSync;
import com.obralix.nokalite.nokalite.purchase.ResultCallback;
import com.ixronia.pay.requestAo.OrderStatusAo;
import com.ixronia.pay.response.PayTMBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

@Route(path = "/pay/PayServiceImp")
public class PayServiceImp implements IPayService {
    @Override public void init(Context context) {

    }

    @Override public void showPayPopup(Context context, LiveProductItem liveProductItem, int productPayType,String
            anchorName,String eventOfListTraceId,String path,int discountValue) {
        ProductPayPopView productPayPopView = new ProductPayPopView(
                context,
                liveProductItem,
                productPayType,
                anchorName,
                eventOfListTraceId,
                path,
                discountValue);
        // The popup hangs off the current activity's decor view, so an activity must be in front.
        productPayPopView.showAtLocation(ActivityTracker.getInstance().getCurrentActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // refresh is called after the popup is already showing.
        productPayPopView.refresh();
    }

    @Override public void preloadPayWays() {
        ProductPayPopView.preloadPayWays();
    }

    @Override public boolean isPaySwitchOn() {
        return PayManager.getInstance().isPaySwitchOn();
    }

    @Override public void loadProducts(Context context) {
        PayManager.getInstance().loadProducts(context);
    }

    @Override public List<LiveProductItem> getVipProducts() {
        return PayManager.getInstance().getVipProducts();
    }

    @Override public void fetchVipProducts(Context context,Object object) {
        // The callback is cast without a check, so callers must pass a RetrofitCallback or the
        // cast throws ClassCastException; fetchAndInit and queryConfig follow the same rule.
        PayManager.getInstance().fetchVipProducts(context, (RetrofitCallback) object);
    }

    @Override public void fetchAndInit(Context context,Object object) {
            PayManager.getInstance().fetchAndInit(context,(RetrofitCallback) object);
        }

    @Override public List<LiveProductItem> getNormalProducts() {
        return PayManager.getInstance().getNormalProducts();
    }

    @Override public List getSkuList() {
        return PayManager.getInstance().getSkuList();
    }

    @Override public void loadSwitches() {
        PayManager.getInstance().loadSwitches();
    }

    @Override public void handlePaytmResponse(String message) {
        // Parse errors are swallowed. A null result or a missing bank transaction id ends the
        // method without sending any request.
        PayTMBean payResponse = null;
        try {
            payResponse = JsonUtils.fromJson(message, PayTMBean.class);
        } catch (Exception e) {

        }
        if (payResponse == null || payResponse.getBANKTXNID() == null) {
            return;
        }
        OrderStatusAo ao = new OrderStatusAo();
        // The user id comes from the stored register bean, and the channel is fixed to "paytm".
        ao.userId = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.userId;
        ao.channel = "paytm";
        ao.bizOrderId = payResponse.getORDERID();
        ao.thirdOrderId = payResponse.getTXNID();
        ao.checkSum = payResponse.getCHECKSUMHASH();
        // The server's answer is ignored here.
        PayRequests.checkOrderStatus(ao, new RetrofitCallback<Object>() {
            @Override public void onSuccess(Object o1) {

            }
        });
    }

    @Override public void syncPurchases() {
        // The two syncs start one after the other without waiting, and neither result nor error is
        // acted on.
        PurchaseSync.syncInAppPurchases(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });

        PurchaseSync.syncSubsPurchases(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    @Override public void queryConfig(Object callback) {
        PayRequests.queryConfig((RetrofitCallback) callback);
    }


}

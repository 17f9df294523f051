/*
 * Runs the steps of a purchase from the pay views: look up the store's product details, create the
 * server order with them, then open the order's third-party pay page. Both createOrder's error
 * path and startPay hide the shared LoadingDialog. The dialog therefore stays up from the caller's
 * createOrder through to startPay on success.
 */
package com.ixronia.pay;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.ixronia.pay.requestAo.CreateOrderNewAo;
import com.ixronia.pay.requestAo.OrderExtra;
import com.ixronia.pay.response.Order;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.utils.JsonUtils;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.service.noka.NokaService;
import com.obralix.service.pay.LiveProductItem;
import com.obralix.service.router.ServiceLocator;

import java.util.List;

/**
 * Helpers of the pay views: the store's details of a product, the server order of a purchase, and
 * the third-party pay page of an order.
 */
public class PayUtils {

    /**
     * Called only when the server accepts the order, with the request that was sent and the order
     * that came back.
     */
    public interface PurchaseCallback {
        void onOrderCreated(CreateOrderNewAo ao, Order order);
    }

    /**
     * Product type 1 is a membership (VIP subscription); any other is diamonds.
     */
    public static boolean isMembersType(int productType) {
        return productType == CreateOrderNewAo.typeVip;
    }

    /**
     * The store's details of the product from the lists PayManager holds, or null while the store
     * has not listed it.
     */
    public static SkuDetails findSkuDetails(boolean isSubs, String configId) {
        // Subscriptions and one-time products are held in separate lists, so isSubs must match the
        // product's kind or the result is null.
        List<SkuDetails> list = isSubs ? PayManager.getInstance().getSubSkuList() : PayManager.getInstance().getSkuList();
        for (SkuDetails details : list) {
            // A null configId does not throw here, because equals(null) is false; it simply
            // matches nothing.
            if (details.getSku().equals(configId)) {
                return details;
            }
        }
        return null;
    }

    /**
     * Creates the server order for buying the product; the callback gets it. A refused order hides
     * the loading dialog and shows the server's message.
     */
    public static void createOrder(final Context context, SkuDetails details, String configId, int payMode,
                                   LiveProductItem item, int from, String anchorName, int buyGoodsType, int payWay,
                                   String payChannel, final PurchaseCallback callback) {
        final CreateOrderNewAo ao = new CreateOrderNewAo();
        // Reads the stored registration, so the current user must have one that holds userInfo.
        ao.userId = UserInfoStore.loadRegisterBean(context).userInfo.userId;
        ao.goodsUniqueCode = configId;
        ao.buyGoodsType = buyGoodsType;
        ao.payMode = payMode;
        ao.payWay = payWay;
        ao.payChannel = payChannel;
        // The price comes from the item and is narrowed to float. Only the currency comes from the
        // store details, and it is null when details is null.
        ao.payPrice = (float) item.getPrice();
        ao.currency = details == null ? null : details.getPriceCurrencyCode();
        OrderExtra extra = new OrderExtra();
        extra.payFrom = from;
        extra.anchorNickName = anchorName;
        // The payment origin and the anchor name travel as one JSON string in extra, not as
        // separate order fields.
        ao.extra = JsonUtils.toJson(extra);
        PayRequests.createOrder(ao, new RetrofitCallback<Order>() {
            @Override
            public void onSuccess(Order order) {
                callback.onOrderCreated(ao, order);
            }

            @Override
            public void onError(int code, String message) {
                // On error the callback is never called. The dialog is hidden and the server's
                // message is shown as a toast instead.
                LoadingDialog.getInstance(context).hide();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Opens the order's third-party pay page; an order without one cannot be paid here.
     */
    public static void startPay(Context context, Order order) {
        // The dialog is hidden first, so it is gone whether the pay page opens or the failure
        // toast shows.
        LoadingDialog.getInstance(context).hide();
        if (TextUtils.isEmpty(order.thirdPayUrl)) {
            ToastUtils.show(R.string.str_purchase_fail);
            return;
        }
        // Opens the pay page through the NokaService that ServiceLocator returns.
        ServiceLocator.getService(NokaService.class).openWebPage(context, "", order.thirdPayUrl);
    }
}

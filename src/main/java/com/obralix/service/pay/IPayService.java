package com.obralix.service.pay;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * The pay module: products, pay switches, purchases and their sync; an ARouter provider.
 */
public interface IPayService extends IProvider {

    void showPayPopup(Context context, LiveProductItem liveProductItem, int productPayType, String anchorName,
                      String eventOfListTraceId, String path, int discountValue);

    void preloadPayWays();

    boolean isPaySwitchOn();

    void loadProducts(Context context);

    List<LiveProductItem> getVipProducts();

    void fetchVipProducts(Context context, Object object);

    void fetchAndInit(Context context, Object object);

    List<LiveProductItem> getNormalProducts();

    List getSkuList();

    void loadSwitches();

    void handlePaytmResponse(String message);

    void syncPurchases();

    void queryConfig(Object callback);

    /** Whether purchases are open (the pay switch); the chat's text gate asks it. */
    boolean checkPayAvailable();
}

/*
 * ARouter provider for sending a gift to a receiver and for showing a gift inside a given root
 * view.
 */
package com.obralix.service.gift;

import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IGiftService extends IProvider {
    void sendGift(String appId, String receiverId, String productId, String receiverAppId, String channel);

    void showGift(View rootView, GiftInfo giftInfo);
}

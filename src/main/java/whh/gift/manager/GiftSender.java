/*
 * Builds a SendGiftAo from the purchase info, the gift's id and the count, and posts it through
 * GiftRequests; the result goes to the caller's callback.
 */
package whh.gift.manager;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.service.gift.GiftPurchaseInfo;

import whh.gift.api.GiftRequests;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.bean.SendGiftAo;
import whh.gift.bean.SendGiftResult;

/**
 * Sends a gift from the bottom gift panel: who gives it to whom comes from the purchase info.
 */
public class GiftSender {

    public static void send(GoodsReleaseResult gift, GiftPurchaseInfo info, int count, RetrofitCallback<SendGiftResult> callback) {
        SendGiftAo sendGiftAo = new SendGiftAo();
        sendGiftAo.appId = info.appId;
        sendGiftAo.productId = info.productId;
        sendGiftAo.userId = info.userId;
        sendGiftAo.receiverAppId = info.receiverAppId;
        sendGiftAo.receiverUserId = info.receiverUserId;
        sendGiftAo.receiverNickName = info.receiverNickName;
        sendGiftAo.cname = info.cname;
        // The gift's goodsDto must be non-null.
        sendGiftAo.goodsId = gift.goodsDto.id;
        // The count is sent as a string and is not checked here.
        sendGiftAo.goodsNum = String.valueOf(count);
        GiftRequests.requestSendGift(sendGiftAo, callback);
    }
}

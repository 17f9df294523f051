/*
 * Static helpers that wrap each parameter object in a BusinessAo, call the matching GiftApi method
 * and hand the resulting Flowable with the caller's callback to RetrofitBase.CallRequest, which
 * executes it. Results arrive only through the callback.
 */
package whh.gift.api;

import com.obralix.nokalite.common.user.BusinessAo;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitBase;

import java.util.List;

import whh.gift.GiftMap;
import whh.gift.bean.GiftAo;
import whh.gift.bean.GoodsAo;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.bean.SendGiftAo;
import whh.gift.bean.SendGiftResult;

public class GiftRequests {

    /**
     * The service instance comes from ApiServiceCache on every call.
     */
    private static GiftApi createApi(){
        return ApiServiceCache.getDefaultService(GiftApi.class);
    }

    public static void requestGoodsRelease(GoodsAo goodsAo, RetrofitCallback<List<GoodsReleaseResult>> subscriber){
        BusinessAo businessAo = new BusinessAo();
        businessAo.business = goodsAo;
        // The raw BusinessAo type lets the wrapper pass to the generically typed API method
        // without a cast.
        RetrofitBase.CallRequest.create(createApi().goodsRelease(businessAo), subscriber).execute();
    }

    public static void requestSendGift(SendGiftAo sendGiftAo, RetrofitCallback<SendGiftResult> subscriber){
        BusinessAo business = new BusinessAo();
        business.business = sendGiftAo;
        RetrofitBase.CallRequest.create(createApi().sendGift(business), subscriber).execute();
    }

    public static void requestGiftList(GiftAo giftAo, RetrofitCallback<List<GiftMap>> subscriber){
        BusinessAo businessAo = new BusinessAo();
        businessAo.business = giftAo;
        RetrofitBase.CallRequest.create(createApi().queryGoods(businessAo), subscriber).execute();
    }
}

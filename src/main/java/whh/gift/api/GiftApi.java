/*
 * Retrofit service for the gift backend. All three calls POST to the same root path, and the
 * appId, method and module headers pick the operation. Each request body is a BusinessAo wrapping
 * the operation's parameters, and each reply comes back as a Flowable of a MiddleBaseDataWrapper
 * holding the result.
 */
package whh.gift.api;

import com.obralix.nokalite.common.user.BusinessAo;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import whh.gift.GiftMap;
import whh.gift.bean.GiftAo;
import whh.gift.bean.GoodsAo;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.bean.SendGiftAo;
import whh.gift.bean.SendGiftResult;

public interface GiftApi {

    /**
     * Fetches goods released to a user; the reply holds a list of GoodsReleaseResult entries.
     */
    @Headers({"appId:v.g.goodsRelease", "method:goodsRelease", "module:goods"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<GoodsReleaseResult>>> goodsRelease(@Body BusinessAo<GoodsAo> business);


    /**
     * Sends a gift; this call goes to the order module while the other two go to the goods module.
     */
    @Headers({"appId:v.o.sendGift", "method:sendGift", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<SendGiftResult>> sendGift(@Body BusinessAo<SendGiftAo> business);

    /**
     * Fetches the gift catalogue as a list of GiftMap groups.
     */
    @Headers({"appId:v.g.queryGoods", "method:queryGoods", "module:goods"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<GiftMap>>> queryGoods(@Body BusinessAo<GiftAo> business);
}

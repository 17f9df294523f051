package whh.gift.api;

import com.obralix.nokalite.common.user.BusinessAo;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.i;

import java.util.List;

import retrofit2.b.k;
import retrofit2.b.o;

import whh.gift.GiftMap;
import whh.gift.bean.GiftAo;
import whh.gift.bean.GoodsAo;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.bean.SendGiftAo;
import whh.gift.bean.SendGiftResult;

/**
 * Each call is a POST to "/"; the endpoint is selected only by the appId, method and module header
 * values.
 */
public interface GiftApi {

    @k({"appId:v.g.goodsRelease", "method:goodsRelease", "module:goods"})
    @o("/")
    i<MiddleBaseDataWrapper<List<GoodsReleaseResult>>> goodsRelease(@retrofit2.b.a_2 BusinessAo<GoodsAo> business);


    /**
     * This call uses the order module, unlike the two goods-module calls.
     */
    @k({"appId:v.o.sendGift", "method:sendGift", "module:vivalive-order"})
    @o("/")
    i<MiddleBaseDataWrapper<SendGiftResult>> sendGift(@retrofit2.b.a_2 BusinessAo<SendGiftAo> business);

    @k({"appId:v.g.queryGoods", "method:queryGoods", "module:goods"})
    @o("/")
    i<MiddleBaseDataWrapper<List<GiftMap>>> queryGoods(@retrofit2.b.a_2 BusinessAo<GiftAo> business);
}

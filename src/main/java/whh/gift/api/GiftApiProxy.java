/*
 * Builds gift requests from the logged-in user's stored registration and passes them to
 * GiftRequests.
 */
package whh.gift.api;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.valnevo.framework.util.ContextProvider;

import java.util.List;

import whh.gift.bean.GoodsAo;
import whh.gift.bean.GoodsReleaseResult;

/**
 * Gift calls made for the logged-in user.
 */
public class GiftApiProxy {

    /**
     * The released gifts (goods) with their effect files, for the gift view.
     */
    public static void fetchReleasedGoods(RetrofitCallback<List<GoodsReleaseResult>> callback) {
        GoodsAo goodsAo = new GoodsAo();
        // Requires a stored registration with userInfo, read anew on each call.
        goodsAo.userId = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.userId;
        GiftRequests.requestGoodsRelease(goodsAo, callback);
    }
}

/*
 * Each request wraps its argument in a BusinessAo, sends it through the LinkService proxy and
 * hands the result to the callback through CallRequest. Both endpoints POST to "/", and only the
 * headers tell them apart.
 */
package io.agora.openlive.api;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.common.user.BusinessAo;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitBase;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.agora.openlive.data.CallPriceBean;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.VsUserAo;
import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * What a call needs from the server: the peer behind a vs id and the price of a call with them.
 */
public class LinkApi extends RetrofitBase {

    public interface LinkService {
        /**
         * The appId, method and module headers choose the server call, so changing them retargets
         * the request while the path stays "/".
         */
        @Headers({"appId:v.a.getCallPrice", "method:getCallPrice", "module:vivalive-anchor"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<CallPriceBean>> getCallPrice(@Body BusinessAo<LinkRequestAo> businessAo);

        @Headers({"appId:v.u.getUserInfo", "method:getUserInfo", "module:user"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<UserInfoBean>> getUserInfo(@Body BusinessAo<VsUserAo> businessAo);
    }

    /**
     * Asks ApiServiceCache for the proxy on each request rather than holding one here.
     */
    private static LinkService getService() {
        return ApiServiceCache.getDefaultService(LinkService.class);
    }

    public static void getCallPrice(LinkRequestAo linkRequestAo, RetrofitCallback<CallPriceBean> callback) {
        BusinessAo<LinkRequestAo> businessAo = new BusinessAo<>();
        // The request object travels in the wrapper's business field.
        businessAo.business = linkRequestAo;
        CallRequest.create(getService().getCallPrice(businessAo), callback).execute();
    }

    /** The peer of a call: the user behind the vs id. */
    public static void getVsUser(VsUserAo vsUserAo, RetrofitCallback<UserInfoBean> callback) {
        // Sends exactly the getUserInfo request; the two methods differ only in name.
        getUserInfo(vsUserAo, callback);
    }

    public static void getUserInfo(VsUserAo vsUserAo, RetrofitCallback<UserInfoBean> callback) {
        BusinessAo<VsUserAo> businessAo = new BusinessAo<>();
        businessAo.business = vsUserAo;
        CallRequest.create(getService().getUserInfo(businessAo), callback).execute();
    }
}

/*
 * Each request wraps its argument in a BusinessAo and gets the Retrofit interface from
 * ApiServiceCache. It then passes the resulting Flowable, with the callback, to CallRequest to
 * run. The user-profile call goes to LinkApi instead.
 */
package com.obralix.nokalite.nokalite.network;

import com.obralix.nokalite.common.user.BusinessAo;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.nokalite.network.data.IMUserTokenBean;
import com.obralix.nokalite.nokalite.network.data.LinkPriceAo;
import com.obralix.nokalite.nokalite.network.data.LinkPriceBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitBase;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.agora.openlive.api.LinkApi;
import io.agora.openlive.data.VsUserAo;
import io.reactivex.Flowable;
import io.rong.imkit.bean.IMUserAo;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The user's IM account: the token the IM service is connected with; and, for the app module, a
 * user's profile and the price of a call with a user, from the call module's server methods.
 */
public class ImUserNetwork extends RetrofitBase {

    public interface ImUserService {
        /**
         * Every call posts to the root path; the headers name the server method and module, so
         * changing them reroutes the call.
         */
        @Headers({"appId:v.video.message.MessageService.getImUserToken", "method:getImUserToken", "module:vivalive-message"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<IMUserTokenBean>> getImUserToken(@Body BusinessAo<IMUserAo> businessAo);

        /** The server method LinkApi.getCallPrice asks. */
        @Headers({"appId:v.a.getCallPrice", "method:getCallPrice", "module:vivalive-anchor"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<LinkPriceBean>> getLinkPrice(@Body BusinessAo<LinkPriceAo> businessAo);
    }

    private static ImUserService getService() {
        // Fetched from ApiServiceCache's default service on each call rather than kept here.
        return ApiServiceCache.getDefaultService(ImUserService.class);
    }

    public static void getImUserToken(IMUserAo imUserAo, RetrofitCallback<IMUserTokenBean> callback) {
        BusinessAo<IMUserAo> businessAo = new BusinessAo<>();
        // The request object travels in the business field of the body.
        businessAo.business = imUserAo;
        // execute() starts the request built from the Flowable and the callback.
        CallRequest.create(getService().getImUserToken(businessAo), callback).execute();
    }

    /**
     * Follows the same pattern as getImUserToken, using the anchor module's getCallPrice method.
     */
    public static void getLinkPrice(LinkPriceAo linkPriceAo, RetrofitCallback<LinkPriceBean> callback) {
        BusinessAo<LinkPriceAo> businessAo = new BusinessAo<>();
        businessAo.business = linkPriceAo;
        CallRequest.create(getService().getLinkPrice(businessAo), callback).execute();
    }

    public static void getUserInfo(VsUserAo vsUserAo, RetrofitCallback<UserInfoBean> callback) {
        // Delegates to LinkApi, so this method adds nothing over calling LinkApi directly.
        LinkApi.getUserInfo(vsUserAo, callback);
    }
}

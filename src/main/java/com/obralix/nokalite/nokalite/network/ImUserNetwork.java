package com.obralix.nokalite.nokalite.network;

import com.obralix.nokalite.common.user.BusinessAo;
import com.obralix.nokalite.nokalite.network.data.IMUserTokenBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitBase;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;
import io.rong.imkit.bean.IMUserAo;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The user's IM account: the token the IM service is connected with.
 */
public class ImUserNetwork extends RetrofitBase {

    public interface ImUserService {
        @Headers({"appId:v.video.message.MessageService.getImUserToken", "method:getImUserToken", "module:vivalive-message"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<IMUserTokenBean>> getImUserToken(@Body BusinessAo<IMUserAo> businessAo);
    }

    private static ImUserService getService() {
        return ApiServiceCache.getDefaultService(ImUserService.class);
    }

    public static void getImUserToken(IMUserAo imUserAo, RetrofitCallback<IMUserTokenBean> callback) {
        BusinessAo<IMUserAo> businessAo = new BusinessAo<>();
        businessAo.business = imUserAo;
        CallRequest.create(getService().getImUserToken(businessAo), callback).execute();
    }
}

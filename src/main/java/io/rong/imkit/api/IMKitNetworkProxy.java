/*
 * Static entry points that build each request body, get the Retrofit interface from
 * ApiServiceCache and run the resulting Flowable through CallRequest with the caller's callback.
 * No method returns a value; callers learn the outcome only from the callback.
 */
package io.rong.imkit.api;

import com.obralix.nokalite.common.user.BusinessAo;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitBase;

import io.rong.imkit.bean.AppEventInformAo;
import io.rong.imkit.bean.IMMessageAddAo;
import io.rong.imkit.bean.IMUserAo;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.bean.SystemMessageBean;

import java.util.List;

public class IMKitNetworkProxy extends RetrofitBase {
    /**
     * The service is looked up on every call rather than held in a field.
     */
    private static IMKitNetWorkService getServiceInstance() {
        return ApiServiceCache.getDefaultService(IMKitNetWorkService.class);
    }

    /**
     * Each proxy call wraps its argument as BusinessAo.business and starts the request with
     * execute(). Results and failures reach the given callback through CallRequest.
     */
    public static void userReadAngleMessage(RobotMessageBean robotMessageBean,
            RetrofitCallback<Object> retrofitCallback){
        BusinessAo<RobotMessageBean> businessAo = new BusinessAo<>();
        businessAo.business = robotMessageBean;
        CallRequest.create(getServiceInstance().userReadAngleMessage(businessAo),
                retrofitCallback).execute();
    }

    /**
     * The ao becomes BusinessAo.business as in the call above, and the raw-typed service parameter
     * accepts this typed wrapper.
     */
    public static void appEventInform(AppEventInformAo appEventInformAo,RetrofitCallback<Object> callback){
        BusinessAo<AppEventInformAo> businessAo = new BusinessAo<>();
        businessAo.business = appEventInformAo;
        CallRequest.create(
                getServiceInstance().appEventInform(businessAo), callback).execute();
    }

    public static void imMessageAdd(IMMessageAddAo imMessageAddAo,RetrofitCallback<Object> callback){
        BusinessAo<IMMessageAddAo> businessAo = new BusinessAo<>();
        businessAo.business = imMessageAddAo;
        CallRequest.create(
                getServiceInstance().imMessageAdd(businessAo), callback).execute();
    }

    /**
     * The callback is typed to the list inside MiddleBaseDataWrapper, which matches the Flowable
     * result of getOfficialList.
     */
    public static void getOfficialList(IMUserAo imUserAo,RetrofitCallback<List<SystemMessageBean>> callback){
        BusinessAo<IMUserAo> businessAo = new BusinessAo<>();
        businessAo.business = imUserAo;

        CallRequest.create(getServiceInstance().getOfficialList(businessAo),
                callback).execute();
    }
}

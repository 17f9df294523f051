/*
 * Retrofit declarations for message and activity calls. Every call posts a BusinessAo body to the
 * same "/" path, so the appId, method and module headers alone tell the server which operation to
 * run. Each result arrives as a Flowable of MiddleBaseDataWrapper.
 */
package io.rong.imkit.api;

import com.obralix.nokalite.common.user.BusinessAo;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;
import io.rong.imkit.bean.IMUserAo;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.bean.SystemMessageBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IMKitNetWorkService {
    /**
     * The response payload is the list of SystemMessageBean inside the wrapper.
     */
    @Headers({
            "appId:v.video.message.MessageService.getOfficialList",
            "method:getOfficialList",
            "module:" + "vivalive-message",
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<SystemMessageBean>>> getOfficialList(
            @Body BusinessAo<IMUserAo> params);

    /**
     * imMessageAdd and appEventInform take a raw BusinessAo, so any business type compiles here;
     * the proxy passes the matching ao.
     */
    @Headers({
            "appId:v.video.message.MessageService.imMessageAdd",
            "method:imMessageAdd",
            "module:" + "vivalive-message",
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> imMessageAdd(
            @Body BusinessAo businessB0);


    @Headers({
            "appId:v.acti.userReadAngleMessage",
            "method:userReadAngleMessage",
            "module:" + "vivalive-activity",
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> userReadAngleMessage(
            @Body BusinessAo<RobotMessageBean> params);

    @Headers({
            "appId:v.acti.appEventInform",
            "method:appEventInform",
            "module:" + "vivalive-activity",
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> appEventInform(@Body BusinessAo businessB0);



}

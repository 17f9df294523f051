/*
 * Retrofit service for the account, profile, album, upload and event-report calls, each returning
 * an RxJava Flowable. All methods POST to the root path "/" with a BusinessAo-wrapped JSON body,
 * so the server routes each call by the three static headers appId, method and module rather than
 * by URL. Every response is wrapped in MiddleBaseDataWrapper except albumList and
 * albumPrivateList, which are typed directly as NokaRoomDataWrapper.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BusinessAo;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.nokalite.home.data.NokaRoomDataWrapper;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MineApi {
    /**
     * Third-party sign-in; the reply's payload is a RegisterBean, the same type the rest of the
     * app loads from UserInfoStore.
     */
    @Headers({"appId:v.u.thirdAuth", "method:thirdAuth", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RegisterBean>> thirdAuth(@Body BusinessAo<UserAo> businessAo);

    @Headers({"appId:v.u.updateUser", "method:updateUser", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> updateUser(@Body BusinessAo<UserEditAo> businessAo);

    @Headers({"appId:v.u.sendMessage", "method:sendMessage", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> sendMessage(@Body BusinessAo<NokaMessageCodeAo> businessAo);

    //获取上传需要的token
    @Headers({"appId:v.video.vcm.vcmService.getFileToken", "method:init", "module:vivalive-vcm"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<NokaOssToken>> getFileToken(@Body BusinessAo<NokaOssTokenAo> businessAo);

    /**
     * The reply is typed as NokaOssToken, the same type getFileToken returns.
     */
    @Headers({"appId:v.ms.upload", "method:upload", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<NokaOssToken>> upload(@Body BusinessAo<NokaDateUOssTokenAo> businessAo);

    @Headers({"appId:v.a.getAngleInfoByUserId", "method:getAngleInfoByUserId", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<NokaGoddessDetail>> getAngleInfoByUserId(@Body BusinessAo<NokaEditAo> businessAo);

    @Headers({"appId:v.r.getRobotCommentList", "method:getRobotCommentList", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<NokaRoomDataWrapper<ArrayList<NokaCommentBean>>>> getRobotCommentList(@Body BusinessAo<NokaEditAo> businessAo);

    @Headers({"appId:v.a.updateAngleInfo", "method:updateAngleInfo", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<NokaGoddessDetail>> updateAngleInfo(@Body BusinessAo<UpAnchorInfoAo> businessAo);

    /**
     * Unlike the other calls, the reply is deserialized straight into NokaRoomDataWrapper with no
     * MiddleBaseDataWrapper around it.
     */
    @Headers({"appId:v.u.albumList", "method:albumList", "module:user"})
    @POST("/")
    Flowable<NokaRoomDataWrapper<List<NokaSecretPicBean>>> albumList(@Body BusinessAo<NokaEditAo> businessAo);

    //私密相册清单
    @Headers({"appId:v.u.albumPrivateList", "method:albumPrivateList", "module:user"})
    @POST("/")
    Flowable<NokaRoomDataWrapper<List<NokaSecretPicBean>>> albumPrivateList(@Body BusinessAo<NokaEditAo> businessAo);


    /**
     * The reply is a string-to-string map of whatever keys the server returns for the update.
     */
    @Headers({"appId:v.u.albumUpdate", "method:albumUpdate", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String,String>>> albumUpdate(@Body BusinessAo<NokaEditAo> businessAo);
    
    
    @Headers({"appId:v.u.albumPrivateUpdate", "method:albumPrivateUpdate", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String,String>>> albumPrivateUpdate(@Body BusinessAo<NokaEditAo> businessAo);


    /**
     * The three calls below take a raw BusinessAo, so any payload type compiles and the body is
     * serialized as whatever object is passed.
     */
    @Headers({"appId:v.u.delDevice", "method:delDevice", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> delDevice(@Body BusinessAo businessAo);

    @Headers({"appId:v.acti.appEventInform", "method:appEventInform", "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> appEventInform(@Body BusinessAo businessAo);

    @Headers({"appId:v.a.reportMatchWatch", "method:reportMatchWatch", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> reportMatchWatch(@Body BusinessAo businessAo);
}

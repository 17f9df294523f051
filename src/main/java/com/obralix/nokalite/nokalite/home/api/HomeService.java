/*
 * Declares the Retrofit endpoints behind HomeApi. Every method POSTs its BusinessAo body to the
 * path "/". The server operation is chosen only by the appId and method headers, plus a module
 * header on most endpoints. Each call returns an RxJava Flowable, which RetrofitBase.CallRequest
 * turns into callback calls in HomeApi.
 */
package com.obralix.nokalite.nokalite.home.api;

import com.obralix.nokalite.common.user.BusinessAo;
import com.obralix.nokalite.nokalite.home.data.ABBean;
import com.obralix.nokalite.nokalite.home.data.FeedbackAo;
import com.obralix.nokalite.nokalite.home.data.NokaBannerAo;
import com.obralix.nokalite.nokalite.home.data.NokaBannerInfo;
import com.obralix.nokalite.nokalite.home.data.NokaImageBean;
import com.obralix.nokalite.nokalite.home.data.NokaMemberAo;
import com.obralix.nokalite.nokalite.home.data.NokaRoomBean;
import com.obralix.nokalite.nokalite.home.data.NokaRoomDataWrapper;
import com.obralix.nokalite.nokalite.network.data.AnchorAppraisalAo;
import com.obralix.nokalite.nokalite.purchase.data.ConfigAo;
import com.obralix.nokalite.nokalite.purchase.data.ConfigBean;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Headers;

/**
 * Endpoints with the same path differ only in their headers, so changing an appId or method string
 * sends the body to a different server operation.
 */
public interface HomeService {

    /**
     * This endpoint and queryJoinRoomList send no module header. They return NokaRoomDataWrapper
     * directly, without the MiddleBaseDataWrapper envelope that every other endpoint here uses.
     */
    @Headers({"appId:v.v.r.queryPopularRoomInfoList", "method:queryPopularRoomInfoList"})
    @POST("/")
    Flowable<NokaRoomDataWrapper<List<NokaRoomBean>>> queryPopularRoomList(
            @Body BusinessAo<NokaMemberAo> ao);

    /**
     * HomeApi.getRoomList uses this endpoint. It is the room-list call that carries the anchor
     * module header and the MiddleBaseDataWrapper envelope.
     */
    @Headers({"appId:v.a.getAngleList", "method:getAngleList", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<NokaRoomDataWrapper<List<NokaRoomBean>>>> getAngleList(
            @Body BusinessAo<NokaMemberAo> ao);

    @Headers({"appId:v.v.r.queryJoinRoomInfoList", "method:queryJoinRoomInfoList"})
    @POST("/")
    Flowable<NokaRoomDataWrapper<List<NokaRoomBean>>> queryJoinRoomList(
            @Body BusinessAo<NokaMemberAo> ao);


    @Headers({"appId:v.video.vcm.vcmService.Bannerlist", "method:init", "module:vivalive-vcm"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<NokaBannerInfo>>> getBannerList(
            @Body BusinessAo<NokaBannerAo> ao);

    @Headers({"appId:v.a.recommendAngle", "method:recommendAngle", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<NokaImageBean>>> recommendAngle(
            @Body BusinessAo<NokaMemberAo> ao);

    @Headers({"appId:v.a.bestMatchAngle", "method:bestMatchAngle", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<NokaRoomBean>> bestMatchAngle(
            @Body BusinessAo<NokaMemberAo> ao);


    /**
     * Called by HomeApi.getConfig with biz 0. Each ConfigBean in the list is typed with String
     * values.
     */
    @Headers({"appId:v.ms.config", "method:query4ServerMock", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<ConfigBean<String>>>> query4ServerMock(
            @Body BusinessAo<ConfigAo> ao);


    @Headers({"appId:v.video.vcm.vcmService.feedbackCreate", "method:feedbackCreate", "module:vivalive-vcm"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> feedbackCreate(
            @Body BusinessAo<FeedbackAo> ao);


    @Headers({"appId:v.ms.queryAbTestVersion", "method:queryAbTestVersion", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<ABBean>> queryAbTestVersion(
            @Body BusinessAo<ConfigAo> ao);


    //主播评价
    @Headers({"appId:v.a.anchorAppraisal", "method:anchorAppraisal", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> anchorAppraisal(
            @Body BusinessAo<AnchorAppraisalAo> ao);

}

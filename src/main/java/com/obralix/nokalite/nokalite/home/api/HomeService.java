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

import io.reactivex.i;

import java.util.List;

import retrofit2.b.o;
import retrofit2.http.Headers;

/**
 * Every call posts to "/" and is routed by the appId, method and module headers, so those header
 * strings pick the server endpoint and must match it exactly.
 */
public interface HomeService {

    /**
     * Returns the bare wrapper without MiddleBaseDataWrapper, unlike the calls that carry a module
     * header.
     */
    @Headers({"appId:v.v.r.queryPopularRoomInfoList", "method:queryPopularRoomInfoList"})
    @o("/")
    io.reactivex.i<NokaRoomDataWrapper<List<NokaRoomBean>>> queryPopularRoomList(
            @retrofit2.b.a_2 BusinessAo<NokaMemberAo> ao);

    /**
     * HomeApi.getRoomList sends its room list request through this call.
     */
    @Headers({"appId:v.a.getAngleList", "method:getAngleList", "module:vivalive-anchor"})
    @o("/")
    io.reactivex.i<MiddleBaseDataWrapper<NokaRoomDataWrapper<List<NokaRoomBean>>>> getAngleList(
            @retrofit2.b.a_2 BusinessAo<NokaMemberAo> ao);

    @Headers({"appId:v.v.r.queryJoinRoomInfoList", "method:queryJoinRoomInfoList"})
    @o("/")
    io.reactivex.i<NokaRoomDataWrapper<List<NokaRoomBean>>> queryJoinRoomList(
            @retrofit2.b.a_2 BusinessAo<NokaMemberAo> ao);


    @Headers({"appId:v.video.vcm.vcmService.Bannerlist", "method:init", "module:vivalive-vcm"})
    @o("/")
    io.reactivex.i<MiddleBaseDataWrapper<List<NokaBannerInfo>>> getBannerList(
            @retrofit2.b.a_2 BusinessAo<NokaBannerAo> ao);

    @Headers({"appId:v.a.recommendAngle", "method:recommendAngle", "module:vivalive-anchor"})
    @o("/")
    io.reactivex.i<MiddleBaseDataWrapper<List<NokaImageBean>>> recommendAngle(
            @retrofit2.b.a_2 BusinessAo<NokaMemberAo> ao);

    @Headers({"appId:v.a.bestMatchAngle", "method:bestMatchAngle", "module:vivalive-anchor"})
    @o("/")
    io.reactivex.i<MiddleBaseDataWrapper<NokaRoomBean>> bestMatchAngle(
            @retrofit2.b.a_2 BusinessAo<NokaMemberAo> ao);


    /**
     * Body type is BusinessAo<ConfigAo>; HomeApi sets biz to 0 before calling.
     */
    @Headers({"appId:v.ms.config", "method:query4ServerMock", "module:vivalive-ms"})
    @o("/")
    io.reactivex.i<MiddleBaseDataWrapper<List<ConfigBean<String>>>> query4ServerMock(
            @retrofit2.b.a_2 BusinessAo<ConfigAo> ao);


    @Headers({"appId:v.video.vcm.vcmService.feedbackCreate", "method:feedbackCreate", "module:vivalive-vcm"})
    @o("/")
    io.reactivex.i<MiddleBaseDataWrapper<Object>> feedbackCreate(
            @retrofit2.b.a_2 BusinessAo<FeedbackAo> ao);


    /**
     * Shares ConfigAo with the config query; here only uId is filled in.
     */
    @Headers({"appId:v.ms.queryAbTestVersion", "method:queryAbTestVersion", "module:vivalive-ms"})
    @o("/")
    io.reactivex.i<MiddleBaseDataWrapper<ABBean>> queryAbTestVersion(
            @retrofit2.b.a_2 BusinessAo<ConfigAo> ao);


    //主播评价
    @Headers({"appId:v.a.anchorAppraisal", "method:anchorAppraisal", "module:vivalive-anchor"})
    @o("/")
    io.reactivex.i<MiddleBaseDataWrapper<Object>> anchorAppraisal(
            @retrofit2.b.a_2 BusinessAo<AnchorAppraisalAo> ao);

}

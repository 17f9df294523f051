/*
 * Sends the home screen's server requests: the room list, banners, recommended and best-match
 * anchors, config, feedback, A/B-test version and anchor appraisal. Each call fetches the
 * HomeService proxy, picks one endpoint and executes it at once. The result, unwrapped to the type
 * inside the endpoint's MiddleBaseDataWrapper, goes to the caller's callback. No state is kept
 * between calls, so the methods can run in any order. getConfig and getAbTestVersion build their
 * own ConfigAo instead of taking one from the caller.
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
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitBase;

import java.util.List;

/**
 * Thin wrapper that puts each request object into a BusinessAo envelope and hands the matching
 * HomeService call to RetrofitBase.CallRequest. Every method reports only through the given callback.
 */
public class HomeApi {

    /**
     * The proxy is looked up from ApiServiceCache on every request rather than kept in a field of
     * this class.
     */
    private static HomeService getService() {
       return ApiServiceCache.getDefaultService(HomeService.class);
    }

    /**
     * An instance method, unlike the rest. With fetchPopularRoom true it posts to getAngleList.
     * With false it makes no request and never calls retrofitCallback, so a caller waiting on that
     * callback would wait forever.
     */
    public void getRoomList(boolean fetchPopularRoom,
                            NokaMemberAo ao,
                            RetrofitCallback<NokaRoomDataWrapper<List<NokaRoomBean>>> retrofitCallback) {
        BusinessAo<NokaMemberAo> param = new BusinessAo<>();
        param.business = ao;
        if (fetchPopularRoom) {
            RetrofitBase.CallRequest.create(getService().getAngleList(param), retrofitCallback).execute();
        }
    }

    public static void getBanners(NokaBannerAo ao, RetrofitCallback<List<NokaBannerInfo>> retrofitCallback) {
        BusinessAo<NokaBannerAo> param = new BusinessAo<>();
        param.business = ao;
        RetrofitBase.CallRequest.create(getService().getBannerList(param), retrofitCallback).execute();
    }

    public static void getRecommendAngles(NokaMemberAo ao, RetrofitCallback<List<NokaImageBean>> retrofitCallback) {
        BusinessAo<NokaMemberAo> param = new BusinessAo<>();
        param.business = ao;
        RetrofitBase.CallRequest.create(getService().recommendAngle(param), retrofitCallback).execute();
    }

    public static void getBestMatchAngle(NokaMemberAo ao, RetrofitCallback<NokaRoomBean> retrofitCallback) {
        BusinessAo<NokaMemberAo> param = new BusinessAo<>();
        param.business = ao;
        RetrofitBase.CallRequest.create(getService().bestMatchAngle(param), retrofitCallback).execute();
    }

    /**
     * Takes nothing from the caller: the request is always a ConfigAo with biz set to 0, posted to
     * query4ServerMock.
     */
    public static void getConfig(RetrofitCallback<List<ConfigBean<String>>> retrofitCallback) {
        ConfigAo ao = new ConfigAo();
        ao.biz = 0;
        BusinessAo<ConfigAo> param = new BusinessAo<>();
        param.business = ao;
        RetrofitBase.CallRequest.create(getService().query4ServerMock(param), retrofitCallback).execute();
    }

    public static void sendFeedback(FeedbackAo ao, RetrofitCallback<Object> retrofitCallback) {
        BusinessAo<FeedbackAo> param = new BusinessAo<>();
        param.business = ao;
        RetrofitBase.CallRequest.create(getService().feedbackCreate(param), retrofitCallback).execute();
    }

    /**
     * Only uId is filled in; biz keeps the default that ConfigAo gives it, unlike getConfig, which
     * sets it to 0.
     */
    public static void getAbTestVersion(String userId, RetrofitCallback<ABBean> retrofitCallback) {
        ConfigAo ao = new ConfigAo();
        ao.uId = userId;
        BusinessAo<ConfigAo> param = new BusinessAo<>();
        param.business = ao;
        RetrofitBase.CallRequest.create(getService().queryAbTestVersion(param), retrofitCallback).execute();
    }

    /**
     * The server's reply is typed as Object, so the callback gets no structured result.
     */
    public static void submitAppraisal(AnchorAppraisalAo ao, RetrofitCallback<Object> retrofitCallback) {
        BusinessAo<AnchorAppraisalAo> param = new BusinessAo<>();
        param.business = ao;
        RetrofitBase.CallRequest.create(getService().anchorAppraisal(param), retrofitCallback).execute();
    }


}

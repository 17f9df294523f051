/*
 * Retrofit interface for the media-source reports, plus static helpers that call it. uploadSource
 * runs through RetrofitBase with a callback, while uploadUac and uploadVcm wrap a JSONObject and
 * return an Observable of the answer's data. Every body is a BusinessAo carrying the content.
 */
package com.dordeno.mobile.platform.mediasource.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.common.user.BusinessAo;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitBase;
import com.selterel.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import org.json.JSONObject;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The media-source reports: the install's sources, its ad-campaign (UAC) data and its VCM id.
 */
public interface ReportApi {

    /**
     * All three calls post to "/"; the appId, method and module headers name the call.
     */
    @Headers({"appId:v.ms.uploadSource", "method:uploadSource", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<ReportSourceResponse>> uploadSource(@Body BusinessAo<ReportSourceAo> businessAo);

    @Headers({"appId:v.ms.uploadUac", "method:uploadUac", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<ReportUACResponse>> uploadUac(@Body BusinessAo<JsonObject> businessAo);

    @Headers({"appId:v.ms.uploadVcm", "method:uploadVcm", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<ReportVCMResponse>> uploadVcm(@Body BusinessAo<JsonObject> businessAo);

    static void uploadSource(ReportSourceAo ao, RetrofitCallback<ReportSourceResponse> callback) {
        BusinessAo<ReportSourceAo> wrapBusinessAo = new BusinessAo<>();
        wrapBusinessAo.business = ao;
        RetrofitBase.CallRequest.create(service().uploadSource(wrapBusinessAo), callback).execute();
    }

    /** The answer's data, or an error for a failed answer. */
    static Observable<ReportUACResponse> uploadUac(JSONObject content) {
        // When dataOf throws inside map, a failed answer becomes the Observable's error.
        return service().uploadUac(wrap(content)).toObservable().map(ReportApi::dataOf);
    }

    static Observable<ReportVCMResponse> uploadVcm(JSONObject content) {
        return service().uploadVcm(wrap(content)).toObservable().map(ReportApi::dataOf);
    }

    /**
     * Each call asks ApiServiceCache for the default ReportApi service.
     */
    static ReportApi service() {
        return ApiServiceCache.getDefaultService(ReportApi.class);
    }

    static BusinessAo<JsonObject> wrap(JSONObject content) {
        BusinessAo<JsonObject> wrapBusinessAo = new BusinessAo<>();
        // Gson's JsonObject is built from the JSONObject's text, because the request body is a
        // Gson type.
        wrapBusinessAo.business = JsonParser.parseString(content.toString()).getAsJsonObject();
        return wrapBusinessAo;
    }

    static <T> T dataOf(MiddleBaseDataWrapper<T> answer) throws Exception {
        // A false result or missing data throws with code and message joined by a space, e.g.
        // "1001 bad token".
        if (!answer.isResult() || answer.getData() == null) {
            throw new Exception(answer.getErrCode() + " " + answer.getErrMsg());
        }
        return answer.getData();
    }
}

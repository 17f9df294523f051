/*
 * Retrofit declarations for form-encoded POSTs to a relative path given at call time, where
 * encoded = true keeps slashes in that path unescaped. Responses arrive as a Flowable wrapper
 * holding either an untyped object or Gson's generic map.
 */
package com.selterel.vivalite.retrofit.api;

import com.google.gson.internal.LinkedTreeMap;
import com.selterel.vivalite.retrofit.entity.base.BaseDataWrapper;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

@Deprecated
public interface RemoteApi {
    @FormUrlEncoded
    @POST("{api}")
    Flowable<BaseDataWrapper<Object>> postObject(@Path(value = "api", encoded = true) String api,
                                                 @FieldMap Map<String, Object> body);

    @FormUrlEncoded
    @POST("{api}")
    Flowable<BaseDataWrapper<LinkedTreeMap>> postMap(@Path(value = "api", encoded = true) String api,
                                                     @FieldMap Map<String, Object> body);

}

package com.selterel.vivalite.retrofit.api;

import com.google.gson.internal.LinkedTreeMap;
import com.selterel.vivalite.retrofit.entity.base.BaseDataWrapper;

import io.reactivex.i;

import java.util.Map;

import retrofit2.b.d;
import retrofit2.b.e;
import retrofit2.b.o;
import retrofit2.b.s;

@Deprecated
public interface RemoteApi {
    @e
    @o("{api}")
    i<BaseDataWrapper<Object>> postObject(@s(value = "api", beW = true) String api,
                                                 @d Map<String, Object> body);

    @e
    @o("{api}")
    i<BaseDataWrapper<LinkedTreeMap>> postMap(@s(value = "api", beW = true) String api,
                                                     @d Map<String, Object> body);

}

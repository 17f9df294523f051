/*
 * Reads every HTTP response body as a wrapped result and reports failed results to an
 * ErrorListener, without changing or consuming the response. The body is read from a copy of the
 * buffered source, so later stages still see the full body, and any read or parse problem is
 * swallowed so the response always comes back as received.
 */
package com.selterel.vivalite.retrofit;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.selterel.vivalite.retrofit.entity.base.BaseDataWrapper;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSource;

public final class ResultCheckInterceptor implements Interceptor{
    private static final String TAG = "LorlaViaInterceptor";
    private Gson gson = new Gson();
    private ErrorListener errorListener;
    private ResultCheckInterceptor(@NonNull ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public static ResultCheckInterceptor create(@NonNull ErrorListener errorListener){
            return new ResultCheckInterceptor(errorListener);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            try{
                    BufferedSource buffer = response.body().source();
                    // Buffers the whole body in memory; clone then reads a copy, leaving the
                    // original buffer intact for whoever reads the response next.
                    buffer.request(Long.MAX_VALUE);
                    String data = buffer.buffer().clone().readString(Charset.forName("UTF-8"));
                    BaseDataWrapper dataWrapper = gson.fromJson(data, BaseDataWrapper.class);
                    // An empty body makes fromJson return null, so this call throws and lands in
                    // the catch, just like a body that is not JSON.
                    if(!dataWrapper.isResult() && errorListener != null){
                            errorListener.onApiError(request.url().uri().toString(), dataWrapper.getErrCode(), dataWrapper.getErrMsg());
                    }
            }catch (Exception e){
                    // responses that cannot be read or parsed are passed through unchanged
            }

            return response;
    }

    public interface ErrorListener{
            void onApiError(String api, int errCode, String errMsg);
    }
}

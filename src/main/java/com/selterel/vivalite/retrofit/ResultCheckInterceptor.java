package com.selterel.vivalite.retrofit;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.selterel.vivalite.retrofit.entity.base.BaseDataWrapper;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.w;

import okio.e;

public final class ResultCheckInterceptor implements w{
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
    public ad intercept(w.a_2 chain) throws IOException {
            ab request = chain.aWu();
            ad response = chain.e(request);
            try{
                    e buffer = response.aYB().source();
                    buffer.eL(Long.MAX_VALUE);
                    String data = buffer.baV().bbm().d(Charset.forName("UTF-8"));
                    BaseDataWrapper dataWrapper = gson.fromJson(data, BaseDataWrapper.class);
                    if(!dataWrapper.isResult() && errorListener != null){
                            errorListener.onApiError(request.aVL().aQA().toString(), dataWrapper.getErrCode(), dataWrapper.getErrMsg());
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

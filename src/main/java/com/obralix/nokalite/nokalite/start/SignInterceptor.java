/*
 * OkHttp interceptor that signs each outgoing request and forwards it. It reads the request body,
 * builds an uppercase MD5 sign from the body, the method and module headers, a millisecond
 * timestamp and the app alias, then sets the module, sign, timestamp and app identity headers. If
 * the network call throws, an analytics event is sent and the exception is rethrown. After a
 * response arrives, its body is buffered and read from a clone, so the caller can still read the
 * full body.
 */
package com.obralix.nokalite.nokalite.start;

import android.text.TextUtils;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.user.AppConfig;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.app.IAppInfoService;
import com.google.gson.Gson;
import com.dordeno.xiaoying.common.FileUtils;
import com.dordeno.xiaoying.common.MD5;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Interceptor which adds the signing headers to outgoing requests.
 */
public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder addHead;

        Request request = chain.request();
        Response proceed = null;

        String module = request.headers().get("module");
        addHead = request.newBuilder();
        // A missing or empty module header falls back to a fixed default, and that value is both
        // sent and signed.
        if (TextUtils.isEmpty(module)) {
            module = "vivalive-voice-room";
        }
        IAppInfoService service = ServiceLocator.getService(IAppInfoService.class);
        addHead.header("module", module);
        // The same timestamp string goes into the header and into the signed content, so both must
        // come from this one variable.
        String timestamp = String.valueOf(System.currentTimeMillis());

        // A null body gives an empty string, and a write failure gives a fixed placeholder text,
        // which is then signed as if it were the body.
        String requestBody = getRequestBody(request.body());

        // If the method header is absent, StringBuffer.append writes the text "null" into the
        // signed content.
        String sign = buildSign(request.headers().get("method"), module, timestamp, requestBody);

        // header() replaces any existing value of the same name, so these values override whatever
        // the caller set.
        addHead.header("Content-Type", "application/json").
                header("appVersion", "1").
                header("rpcType", "dubbo").
                header("sign", sign).
                header("appKey", service.getAppKey()).
                header("timestamp", timestamp).
                header("packageName", service.getPackageName());


        // A network failure is reported to analytics and then rethrown to the caller.
        try {
            proceed = chain.proceed(addHead.build());
        } catch (IOException e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("appId",request.headers().get("appId"));
            map.put("reason",e.getMessage());
            // The event carries the original request's appId header and the exception message
            // before the IOException is rethrown unchanged.
            AnalyticsManager.getInstance().onKVEvent(ContextProvider.getContext(),"noka_network_error",map);
            throw e;

        }

        if (null == proceed) {
            return proceed;
        }

        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("appId",request.headers().get("appId"));
        requestMap.put("sign",sign);
        requestMap.put("appKey",service.getAppKey());
        requestMap.put("timestamp",timestamp);
        requestMap.put("module",module);
        requestMap.put("method",request.headers().get("method"));
        requestMap.put("packageName",service.getPackageName());
        // The response body is buffered here, but only a cloned buffer is read, so the body stays
        // intact for the caller.
        logResponse(requestMap,request,proceed);

        return proceed;
    }

    private void logResponse(HashMap requestMap, Request request,Response proceed) {

        getResponseBody(proceed.body());


    }

    private String getRequestParams(Request request) throws IOException {
        String requestBodyStr = "";
        // Only POST bodies are read, and every other method yields the literal text "not post".
        if (("POST").equals( request.method())) {
            RequestBody requestBody = request.body();

            HashMap params = new HashMap<>();

            //x urlencoded
            if (requestBody instanceof FormBody) {
                // Form fields go into a HashMap, so a repeated field name keeps only its last
                // value before being turned into JSON.
                for (int i = 0; i < ((FormBody) (requestBody)).size(); i++) {
                    params.put(((FormBody) (requestBody)).encodedName(i), ((FormBody) (requestBody)).encodedValue(i));
                }

                Gson gson = new Gson();
                requestBodyStr = gson.toJson(params);
            }
            //raw
            else {
                // Non-form bodies are copied into a buffer and decoded as UTF-8.
                Buffer sink = new Buffer();
                requestBody.writeTo(sink);
                requestBodyStr = sink.readUtf8();
            }
        }else{
            requestBodyStr = "not post";
        }

        return requestBodyStr;
    }

    private String getResponseBody(ResponseBody responseBody) {
        String bodyString = "";
        BufferedSource source = responseBody.source();
        long contentLength = responseBody.contentLength();


        try {
            // Requesting Long.MAX_VALUE bytes makes the source buffer the whole body, and it
            // returns false at end of stream rather than throwing.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = FileUtils.UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // UTF-8 is used unless the content type names another charset, and an
                    // unsupported charset makes the method return an empty string.
                    charset = contentType.charset(FileUtils.UTF8);
                } catch (UnsupportedCharsetException e) {
                    return "";
                }
            }

            // Bodies that look binary are skipped and yield an empty string.
            if (!isPrintable(buffer)) {
                return "";
            }

            // Only a declared length of zero is skipped, while an unknown length of -1 is still
            // read.
            if (contentLength != 0) {
                bodyString = buffer.clone().readString(charset);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return bodyString;
    }


    /**
     * Returns {@code true} if {@code buffer} is probably a UTF-8 string.
     */
    static boolean isPrintable(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // At most the first 64 bytes are examined, and of those at most 16 code points. Tab
            // and newline pass as whitespace, while a NUL or another control character returns
            // false.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if(prefix.exhausted()){
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Labels are appended in alphabetical order with no separators, so reordering them changes the
     * sign. For example, body "{}", method "m", module "x" and timestamp "1000" give
     * "content{}methodmmodulexrpcTypedubbotimestamp1000" followed by the app alias.
     */
    private String buildSign(String method, String module, String timestamp, String requestBody) {
        String content = new StringBuffer("")
                .append("content").append(requestBody)
                .append("method").append(method)
                .append("module").append(module)
                .append("rpcType").append("dubbo")
                .append("timestamp").append(timestamp)
                .append(AppConfig.getAppAlias())
                .toString();

        // The hex digest is uppercased, so the sign header is always uppercase.
        String sign = MD5.md5(content).toUpperCase();
        return sign;
    }

    private String getRequestBody(RequestBody body) {
        String result = "";
        try {
            Buffer buffer = new Buffer();
            if (null != body) {
                body.writeTo(buffer);
                result = buffer.readUtf8();
            }
        } catch (IOException e) {
            result = "did not work";
        }
        return result;
    }
}

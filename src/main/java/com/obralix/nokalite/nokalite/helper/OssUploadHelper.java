/*
 * Uploads a profile image or profile video to object storage in two steps. The upload methods
 * build a file name from the user id, the current time in milliseconds and an extension;
 * uploadToOss then signs a request, asks the server for temporary storage credentials and passes
 * them to startOssUpload, which hands the file to OssUploadManager. Results come back through
 * OssUploadListener, while progress is only logged. The class is used as a lazily created
 * singleton, and the request signer is a static object created on first use and shared by all
 * calls.
 */
package com.obralix.nokalite.nokalite.helper;

import android.util.Log;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.user.AppConfig;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.NokaDateUOssTokenAo;
import com.obralix.nokalite.nokalite.mine.data.NokaOssToken;
import com.dordeno.mobile.component.oss.OssUploadManager;
import com.dordeno.mobile.component.oss.UploadRequest;
import com.dordeno.mobile.component.oss.callback.UploadCallback;
import com.dordeno.xiaoying.jni.XYSignJni;
import com.lorlavia.mobile.common.service.RetrofitCallback;

/**
 * 处理头像、头像封面视频的上传
 */
public class OssUploadHelper {

    public static OssUploadHelper instance;
    public static String TAG = "TamiOSSHelper";
    private static XYSignJni signer = null;

    public static OssUploadHelper getInstance() {
        // Locking on the class object makes concurrent first calls create only one instance.
        synchronized (OssUploadHelper.class) {
            if (instance == null) {
                instance = new OssUploadHelper();
            }
        }
        return instance;
    }

    public void uploadHeadImage(String filePath, OssUploadListener listener) {
        // The id and timestamp are joined with no separator, so user id 42 at millisecond 123
        // gives "headimg_42123.jpg".
        String fileName = "headimg_" + UserInfoStore.loadRegisterBean(
                ContextProvider.getContext()).userInfo.userId
                + System.currentTimeMillis() + ".jpg";
        uploadToOss(AppConfig.getPlatformType(), fileName, filePath, listener);
    }

    public void uploadHeadVideo(String filePath, OssUploadListener listener) {
        String fileName = "headvideo_" + UserInfoStore.loadRegisterBean(
                ContextProvider.getContext()).userInfo.userId
                + System.currentTimeMillis() + ".mp4";
        // Video uploads send the source type as productId, while image uploads send the platform
        // type.
        uploadToOss(AppConfig.getSourceType(), fileName, filePath, listener);
    }

    private void uploadToOss(String productType, final String fileName, final String filePath, final OssUploadListener listener) {
        NokaDateUOssTokenAo ao = new NokaDateUOssTokenAo();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The same timestamp string is signed here and sent in the request, so both must come from
        // this one value.
        String sign = signRequest("YOUR_APP_KEY", "api/rest/oss/base/upload", timestamp);
        ao.timestamp = timestamp;
        ao.productId = productType;
        ao.sign = sign;
        ao.fileName = fileName;
        ao.privatelyStore = String.valueOf(false);
        ao.appKey = "YOUR_APP_KEY";
        LoginApi.getOssToken(ao, new RetrofitCallback<NokaOssToken>() {
            @Override
            public void onSuccess(NokaOssToken response) {
                // A null response ends the flow silently: the listener gets neither success nor
                // failure.
                if (response == null) {
                    return;
                }
                UploadRequest.OssCredentials update = new UploadRequest.OssCredentials(response.ossType, response.expirySeconds, response.accessKey, response.accessSecret, response.securityToken,
                        response.uploadHost, response.filePath, response.region, response.bucket, response.accessUrl);
                startOssUpload(update, fileName, filePath, listener);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (listener != null) {
                    // Token errors reach the listener with an empty key, since no upload was
                    // started.
                    listener.onUploadFailed("", code, message);
                }
            }
        });
    }

    private void startOssUpload(UploadRequest.OssCredentials update, final String filename, final String filePath, final OssUploadListener listener) {
        UploadCallback listeners = new UploadCallback() {
            @Override
            public void onUploadSuccess(String key, String url) {
                if (listener != null) {
                    listener.onUploadSuccess(key, url);
                }
                Log.e(TAG, "success   " + url);
            }

            @Override
            public void onUploadFailed(String key, int errCode, String msg) {
                if (listener != null) {
                    listener.onUploadFailed(key, errCode, msg);
                }
                Log.e(TAG, "onUploadFailed   " + msg);
            }

            @Override
            public void onUploadProgress(String key, int percent) {
                Log.e(TAG, "onUploadProgress   " + percent);
            }
        };
        // The file name also serves as the upload key passed to the manager.
        OssUploadManager.upload(filename, new UploadRequest.Builder().filePath(filePath).fileName(filename).credentials(update).callback(listeners).build());
    }

    private static String signRequest(String appKey, String requestUrl, String timestamp) {
        // The path is made absolute before signing, so "api/rest/oss/base/upload" is signed as
        // "/api/rest/oss/base/upload" with method POST.
        if (!requestUrl.startsWith("/")) {
            requestUrl = "/" + requestUrl;
        }
        if (signer == null) {
            signer = new XYSignJni();
        }
        return signer.getReqSign(appKey, "POST", null, requestUrl, timestamp);
    }
}

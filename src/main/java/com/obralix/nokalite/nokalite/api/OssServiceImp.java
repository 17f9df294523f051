/*
 * Adapts the shared upload service to OssUploadHelper. Every path is sent through uploadHeadImage,
 * and the helper's success and failure reports go on to the caller's callback unchanged. init
 * keeps nothing.
 */
package com.obralix.nokalite.nokalite.api;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obralix.nokalite.nokalite.helper.OssUploadHelper;
import com.obralix.nokalite.nokalite.helper.OssUploadListener;
import com.obralix.service.oss.IOssService;
import com.obralix.service.oss.OssUploadCallback;
import com.obralix.service.router.ServiceLocator;

/**
 * Uploads for the other modules: each file goes up as a picture through OssUploadHelper.
 */
@Route(path = ServiceLocator.OSS_SERVICE)
public class OssServiceImp implements IOssService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void uploadFile(String filePath, final OssUploadCallback callback) {
        // The callback is used without a null check, so a null callback fails when the upload
        // reports back.
        OssUploadHelper.getInstance().uploadHeadImage(filePath, new OssUploadListener() {
            @Override
            public void onUploadSuccess(String key, String url) {
                callback.onUploadSuccess(key, url);
            }

            @Override
            public void onUploadFailed(String key, int errCode, String msg) {
                callback.onUploadFailed(key, errCode, msg);
            }
        });
    }
}

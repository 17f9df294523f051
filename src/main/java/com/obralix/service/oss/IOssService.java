/*
 * Upload entry point: uploadFile sends the file at a local path and reports the result through
 * OssUploadCallback.
 */
package com.obralix.service.oss;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Uploads files to the app's storage; an ARouter provider.
 */
public interface IOssService extends IProvider {

    void uploadFile(String filePath, OssUploadCallback callback);
}

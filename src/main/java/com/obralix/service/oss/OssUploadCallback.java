package com.obralix.service.oss;

/**
 * The result of one upload: either the stored object's name with its URL, or a failure code and
 * message.
 */
public interface OssUploadCallback {

    void onUploadSuccess(String objectName, String url);

    void onUploadFailed(String objectName, int code, String message);
}

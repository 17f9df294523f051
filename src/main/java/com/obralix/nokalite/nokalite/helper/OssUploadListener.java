/*
 * Receives upload outcomes: the stored key and URL, or key, code and message.
 */
package com.obralix.nokalite.nokalite.helper;

public interface OssUploadListener {

    void onUploadSuccess(String key, String url);

    void onUploadFailed(String key, int errCode, String msg);
}

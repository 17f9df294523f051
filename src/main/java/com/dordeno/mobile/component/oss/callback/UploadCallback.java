/*
 * Outcome interface that OssUploadManager calls, keyed by the task id it set from the upload's
 * key.
 */
package com.dordeno.mobile.component.oss.callback;

/**
 * The outcome of one upload, by the key it was started with.
 */
public interface UploadCallback {
    void onUploadSuccess(String key, String url);

    void onUploadFailed(String key, int errCode, String msg);

    /** Percent of the file sent, 0..100. */
    void onUploadProgress(String key, int percent);
}

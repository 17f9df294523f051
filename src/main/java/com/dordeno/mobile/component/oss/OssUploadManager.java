/*
 * Turns an UploadRequest into a running S3UploadTask: it checks the credentials and fills the
 * task's fields from OssManager and the request. It wraps the request's callback so the task is
 * released before the caller hears of success or failure; progress passes straight through.
 */
package com.dordeno.mobile.component.oss;

import com.dordeno.mobile.component.oss.callback.UploadCallback;
import com.dordeno.mobile.component.oss.s3.S3UploadTask;

/**
 * Starts uploads (to S3, with the credentials the request carries) and hands each task's outcome
 * to the request's callback under the upload's key. OssManager.init runs first.
 */
public class OssUploadManager {

    /** An upload without credentials (no upload token). */
    public static final int ERROR_NO_CREDENTIALS = 5006;

    public static void upload(String key, UploadRequest request) {
        final UploadCallback callback = request.callback;
        // Without credentials no task is made, and the failure with code 5006 is reported at once
        // on the calling thread.
        if (request.config == null) {
            if (callback != null) {
                callback.onUploadFailed(key, ERROR_NO_CREDENTIALS, "no upload credentials");
            }
            return;
        }
        final UploadTask task = new S3UploadTask(request.config.ossType);
        // The status reporter below needs this context, so OssManager.init must have run first.
        task.mContext = OssManager.getContext();
        task.taskId = key;
        task.request = request;
        task.statusReporter = new UploadStatusReporter(task.mContext);
        task.callback = new UploadTask.TaskCallback() {
            @Override
            public void onProgress(String taskId, int progress) {
                if (callback != null) {
                    callback.onUploadProgress(taskId, progress);
                }
            }

            @Override
            public void onSuccess(String taskId, String url) {
                // Releasing before the callback lets the task's resources go even if the caller's
                // callback throws.
                task.release();
                if (callback != null) {
                    callback.onUploadSuccess(taskId, url);
                }
            }

            @Override
            public void onFailure(String taskId, int errorCode, String message) {
                task.release();
                if (callback != null) {
                    callback.onUploadFailed(taskId, errorCode, message);
                }
            }
        };
        task.upload();
    }
}

/*
 * Base of a store upload: OssUploadManager fills mContext, taskId, request, statusReporter and
 * callback, then calls upload, and the subclass drives the transfer with the helpers here.
 * Transfer ids saved through UploadStatusReporter let a task resume, retryUpload clears them to
 * start afresh, and reportRetry sends the store type with retry events.
 */
package com.dordeno.mobile.component.oss;

import android.content.Context;

import com.dordeno.vivashow.library.commonutils.NetworkUtils;

import java.io.File;

/**
 * One upload to one store; a subclass (S3UploadTask) does the store's transfer and reports through
 * callback by taskId. OssUploadManager sets the fields before calling upload().
 */
public abstract class UploadTask {

    /** The store type the upload token names (e.g. "s3"), reported with retries. */
    protected final String from;
    protected Context mContext;
    protected String taskId;
    protected UploadRequest request;
    protected TaskCallback callback;
    protected UploadStatusReporter statusReporter;
    /**
     * Volatile, so a change made on one thread is seen by others without locking; the same holds
     * for process.
     */
    protected volatile boolean cancelled;
    protected boolean hasRetryed;
    protected int retryErrorCode;
    /** Percent sent so far. */
    protected volatile int process;

    public UploadTask(String from) {
        this.from = from;
    }

    /** Told how the task goes, by its taskId. */
    public interface TaskCallback {
        void onProgress(String taskId, int progress);

        void onSuccess(String taskId, String url);

        void onFailure(String taskId, int errorCode, String message);
    }

    public abstract void upload();

    public abstract void stop();

    protected abstract void startUpload();

    /** Reports whether transfers of earlier runs are left in the store's transfer utility. */
    protected abstract void checkTransfers();

    protected abstract void release();

    /** Names the store in retry reports. */
    protected abstract String getErrorCode();

    /** Throws when the file to upload is missing. */
    protected void prepareTask(String taskId) {
        // cancelled and process are reset to false and 0 only after the file passes this check.
        if (request.localFilePath == null || !new File(request.localFilePath).isFile()) {
            throw new IllegalArgumentException("no file to upload: " + request.localFilePath);
        }
        cancelled = false;
        process = 0;
    }

    protected void prepareTransferUtility() {
        checkTransfers();
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(mContext);
    }

    /**
     * Returns 0 when no id was saved for this task and type.
     */
    protected int getSavedTransferId(String taskId, int type) {
        return statusReporter.getTransferId(taskId, type);
    }

    protected void saveTransferId(String taskId, int transferId, int type) {
        statusReporter.saveTransferId(taskId, transferId, type);
    }

    /** Millis since the saved transfer started; 0 without one. */
    protected long getElapsedTime(String taskId, int type) {
        long start = statusReporter.getStartTime(taskId, type);
        // A start saved at 1000 with the clock at 4000 gives 3000.
        return start == 0 ? 0 : System.currentTimeMillis() - start;
    }

    /** A failure worth one more try: the token ran out during the transfer. */
    protected boolean shouldRetry(String msg) {
        // Case-sensitive: "token expired" retries, while "Expired" and a null message do not.
        return msg != null && msg.contains("expired");
    }

    /** Starts the transfer afresh (not resumed). */
    protected void retryUpload(int errorType, String msg) {
        // Clearing first makes getSavedTransferId return 0 for every type, so the restart cannot
        // pick up the old transfer.
        statusReporter.clearStatus(taskId);
        startUpload();
    }

    protected void reportRetry(int retryErrorCode, int errorCode) {
        statusReporter.reportRetry(from, retryErrorCode, errorCode, getErrorCode());
    }
}

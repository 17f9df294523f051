/*
 * Uploads one local file to an S3 bucket through the AWS TransferUtility, using the session
 * credentials, region, bucket and key from the request config. upload builds the client
 * configuration and then calls startUpload, which either resumes a transfer whose id was saved for
 * this task or starts a new one and saves its id. A single listener passes progress, completion
 * and errors to the callback. Errors are mapped to numeric codes and may lead to a retry. stop
 * pauses the transfer and detaches the listener, and the cancelled flag then silences later state
 * and error events.
 */
package com.dordeno.mobile.component.oss.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

import com.dordeno.mobile.component.oss.UploadTask;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

public class S3UploadTask extends UploadTask {

    /**
     * stop and release set both of these to null, and startUpload assigns them again on each run.
     */
    private volatile TransferObserver transferObserver;
    private volatile TransferUtility transferUtility;

    /**
     * upload builds this and startUpload reads it, so startUpload depends on upload having run
     * first.
     */
    private ClientConfiguration clientConfiguration;
    public S3UploadTask(String from) {
        super(from);
    }

    @Override
    protected void checkTransfers() {
        statusReporter.reportStart(5);
        // If no TransferUtility exists yet, only the start is reported and no empty check is made.
        if (transferUtility != null) {
            List<TransferObserver> observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);
            if (observers == null || observers.size() == 0) {
                statusReporter.reportEmpty(5);
            }
        }
    }

    @Override
    public void upload() {
        // Connection and socket timeouts are 60 seconds each, with up to 2 SDK-level retries per
        // request.
        clientConfiguration = new ClientConfiguration()
                .withProtocol(request.config.useHttps ? Protocol.HTTPS : Protocol.HTTP)
                .withConnectionTimeout(60 * 1000)
                .withMaxErrorRetry(2)
                .withSocketTimeout(60 * 1000);
        try {
            prepareTask(taskId);
            startUpload();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from prepareTask or startUpload ends up as failure code 5009.
            callback.onFailure(taskId, 5009,
                    "create upload failure");
        }
    }

    @Override
    protected void startUpload() {
        String key = request.config.filePath;
        AmazonS3Client s3 = new AmazonS3Client(new BasicSessionCredentials(request.config.accessKey,
                request.config.accessSecret,
                request.config.securityToken), clientConfiguration);
        try {
            // Regions.fromName throws on an unknown region name, and this returns before any
            // TransferUtility is built.
            s3.setRegion(Region.getRegion(Regions.fromName(request.config.region)));
        } catch (Exception e) {
            callback.onFailure(taskId, 5007,
                "regions fail;;detail=" + e.getMessage());
            return;
        }
        transferUtility = TransferUtility.builder().s3Client(s3).context(mContext).build();
        prepareTransferUtility();
        File file = new File(request.localFilePath);
        // A saved id of 0 means none was recorded; a saved id that getTransferById cannot find
        // also leads to a fresh upload.
        int oldId = getSavedTransferId(taskId, 5);
        if (oldId != 0) {
            transferObserver = transferUtility.getTransferById(oldId);
        } else {
            transferObserver = null;
        }
        if (transferObserver == null) {
            transferObserver = transferUtility.upload(request.config.bucket, key, file);
            saveTransferId(taskId, transferObserver.getId(), 5);
        } else {
            try {
                // If resume throws, the status is cleared and the new transfer's id overwrites the
                // saved one.
                transferObserver = transferUtility.resume(oldId);
            } catch (Exception e) {
                // Resuming failed, so start a fresh upload instead
                statusReporter.clearStatus(taskId);
                transferObserver = transferUtility.upload(request.config.bucket, key, file);
                saveTransferId(taskId, transferObserver.getId(), 5);
            }
        }
        // The listener is attached after either path, so a resumed transfer and a new one both
        // report here.
        transferObserver.setTransferListener(transferListener);
    }

    private void handleFailure(int id, Exception ex) {
        if (cancelled) {
            return;
        }
        long timeoffset = getElapsedTime(taskId, 5);
        int errorType;
        // Order matters here: a network loss outranks everything, and a message containing
        // "expired" gives 5008 even for a socket error. SocketException is checked before
        // IOException because it is a subclass and would otherwise get 5002.
        if (!isNetworkAvailable()) {
            errorType = 5001;
        } else if (ex.getMessage() != null && (ex.getMessage().toLowerCase().contains("expired"))) {
            errorType = 5008;
        } else if (ex instanceof SocketException) {
            errorType = 5004;
        } else if (ex instanceof SocketTimeoutException) {
            errorType = 5005;
        } else if (ex instanceof IOException) {
            errorType = 5002;
        } else {
            errorType = 5000;
        }
        String msg = ex == null ? "error" : ex.getMessage() == null ? "error" : ex.getMessage().toLowerCase();
        // For example, with process 40, offset 1200 and message "Read timed out", the result is
        // ":process:40:[timeoffset:1200]:read timed out".
        msg = ":process:" + process + ":" + "[timeoffset:" + timeoffset + "]:" + msg;
        if (errorType == 5001) {
            msg = "network is not available";
        }
        // A retry is only tried while hasRetryed is false, and the recorded retry code is 5008
        // whatever errorType was.
        if (!hasRetryed && shouldRetry(msg)) {
            hasRetryed = true;
            retryErrorCode = 5008;
            retryUpload(errorType, msg);
        } else {
            statusReporter.clearStatus(taskId);
            callback.onFailure(taskId, errorType, msg);
            // After a retry has been used, the final failure is also reported together with the
            // stored retry code.
            if (hasRetryed) {
                reportRetry(retryErrorCode, errorType);
            }
        }
    }

    private TransferListener transferListener = new TransferListener() {

        @Override
        public void onError(int id, Exception ex) {
            handleFailure(id, ex);
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // Truncated percent: 512 of 2048 bytes gives 25. With bytesTotal 0 the double division
            // gives NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
            int progress = (int) (bytesCurrent * 100.0 / bytesTotal);
            process = progress;
            callback.onProgress(taskId, progress);
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            if (cancelled)
                return;
            if (state == TransferState.COMPLETED) {
                statusReporter.clearStatus(taskId);
                callback.onSuccess(taskId, request.config.accessUrl);
            } else if (state == TransferState.CANCELED) {
                statusReporter.clearStatus(taskId);
            }
        }
    };

    @Override
    public void stop() {
        cancelled = true;
        if (transferUtility != null && transferObserver != null) {
            // Pausing keeps the transfer and its saved id, so a later startUpload can resume it.
            transferUtility.pause(transferObserver.getId());
            transferUtility = null;
            transferObserver.cleanTransferListener();
            transferObserver = null;
        }
    }

    @Override
    protected void release() {
        // This also drops the listener reference, so transferListener is null afterwards.
        if (transferObserver != null) {
            transferObserver.cleanTransferListener();
            transferObserver = null;
        }
        if (transferListener != null) {
            transferListener = null;
        }
        if (transferUtility != null) {
            transferUtility = null;
        }
    }

    @Override
    protected String getErrorCode() {
        return "AWSERROR";
    }
}

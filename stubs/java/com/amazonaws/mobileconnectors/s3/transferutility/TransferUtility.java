/*
 * Plain stand-in for the AWS S3 transfer utility (com.amazonaws:aws-android-sdk-s3), S3 being a
 * hosted store. An upload is checked against its client's keys (all three must be given, else S3's
 * "Access Denied"), then copied on a worker thread to <app files>/s3/<bucket>/<key> on this
 * machine; state, progress and errors reach the transfer's listener on the main thread.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger ids = new AtomicInteger();
    /**
     * Shared by every utility and held only in memory, whereas the SDK records transfers in a
     * database that outlives the process.
     */
    private static final Map<Integer, Transfer> transfers = new ConcurrentHashMap<>();

    private final AmazonS3Client s3;
    private final Context context;

    private TransferUtility(AmazonS3Client s3, Context context) {
        this.s3 = s3;
        this.context = context;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies the file to a local path instead of sending it to S3; bucket and key only form that
     * path.
     */
    public TransferObserver upload(String bucket, String key, File file) {
        Transfer transfer = new Transfer(new TransferObserver(ids.incrementAndGet(), TransferType.UPLOAD),
                s3.credentials, file, new File(context.getFilesDir(), "s3/" + bucket + "/" + key));
        transfers.put(transfer.observer.getId(), transfer);
        transfer.start();
        return transfer.observer;
    }

    public List<TransferObserver> getTransfersWithType(TransferType type) {
        List<TransferObserver> out = new ArrayList<>();
        for (Transfer t : transfers.values()) {
            if (type == TransferType.ANY || t.observer.type == type) {
                out.add(t.observer);
            }
        }
        return out;
    }

    public TransferObserver getTransferById(int id) {
        Transfer t = transfers.get(id);
        return t == null ? null : t.observer;
    }

    public TransferObserver resume(int id) {
        Transfer t = transfers.get(id);
        if (t == null) {
            throw new IllegalArgumentException("no transfer " + id);
        }
        t.start();
        return t.observer;
    }

    public boolean pause(int id) {
        Transfer t = transfers.get(id);
        if (t == null) {
            return false;
        }
        t.paused = true;
        return true;
    }

    public static class Builder {
        private AmazonS3Client s3;
        private Context context;

        public Builder s3Client(AmazonS3Client s3) {
            this.s3 = s3;
            return this;
        }

        public Builder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(s3, context);
        }
    }

    private static final class Transfer {
        final TransferObserver observer;
        final BasicSessionCredentials keys;
        final File from;
        final File to;
        volatile boolean paused;

        Transfer(TransferObserver observer, BasicSessionCredentials keys, File from, File to) {
            this.observer = observer;
            this.keys = keys;
            this.from = from;
            this.to = to;
        }

        void start() {
            paused = false;
            new Thread(this::copy, "s3-transfer-" + observer.getId()).start();
        }

        private void copy() {
            int id = observer.getId();
            if (TextUtils.isEmpty(keys.getAWSAccessKeyId()) || TextUtils.isEmpty(keys.getAWSSecretKey())
                    || TextUtils.isEmpty(keys.getSessionToken())) {
                post(l -> l.onError(id, new SecurityException("Access Denied (Service: Amazon S3; Status Code: 403)")));
                post(l -> l.onStateChanged(id, TransferState.FAILED));
                return;
            }
            post(l -> l.onStateChanged(id, TransferState.IN_PROGRESS));
            long total = from.length();
            to.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (paused) {
                        post(l -> l.onStateChanged(id, TransferState.PAUSED));
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long current = done;
                    post(l -> l.onProgressChanged(id, current, total));
                }
            } catch (Exception e) {
                post(l -> l.onError(id, e));
                post(l -> l.onStateChanged(id, TransferState.FAILED));
                return;
            }
            post(l -> l.onStateChanged(id, TransferState.COMPLETED));
        }

        private void post(java.util.function.Consumer<TransferListener> event) {
            new Handler(Looper.getMainLooper()).post(() -> {
                TransferListener l = observer.listener;
                if (l != null) {
                    event.accept(l);
                }
            });
        }
    }
}

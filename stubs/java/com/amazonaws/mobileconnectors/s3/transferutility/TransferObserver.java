/*
 * Plain stand-in for the AWS S3 transfer utility: one transfer, which tells its listener what
 * happens to it.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Lacks the SDK observer's getState and byte counts.
 */
public class TransferObserver {

    private final int id;
    final TransferType type;
    volatile TransferListener listener;

    TransferObserver(int id, TransferType type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    public void cleanTransferListener() {
        listener = null;
    }
}

/*
 * Plain stand-in for the AWS S3 transfer utility: the state of a transfer.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * The SDK's enum has more states, such as WAITING_FOR_NETWORK.
 */
public enum TransferState {
    WAITING, IN_PROGRESS, PAUSED, COMPLETED, CANCELED, FAILED
}

/*
 * Plain stand-in for the AWS S3 transfer utility: the direction of a transfer.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferType {
    UPLOAD, DOWNLOAD, ANY
}

/*
 * Plain stand-in for the AWS S3 client (com.amazonaws:aws-android-sdk-s3): it holds the keys that
 * TransferUtility's uploads use (the region is accepted; there is one store on this machine).
 */
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    public final BasicSessionCredentials credentials;

    /**
     * Ignores configuration and region, which the SDK's client applies.
     */
    public AmazonS3Client(BasicSessionCredentials credentials, ClientConfiguration configuration) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
    }
}

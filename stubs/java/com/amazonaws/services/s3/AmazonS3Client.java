/*
 * Plain stand-in for the AWS S3 client (com.amazonaws:aws-android-sdk-s3): it holds the keys and
 * region that TransferUtility's uploads use.
 */
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    public final BasicSessionCredentials credentials;
    private Region region;

    public AmazonS3Client(BasicSessionCredentials credentials, ClientConfiguration configuration) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public Region getRegion() {
        return region;
    }
}

/*
 * Plain stand-in for the AWS SDK for Android (com.amazonaws:aws-android-sdk-core), whose S3 is a
 * hosted store: the client settings, accepted (the store is on this machine).
 */
package com.amazonaws;

public class ClientConfiguration {

    /**
     * Each setter here ignores its value; the SDK's stores it.
     */
    public ClientConfiguration withProtocol(Protocol protocol) {
        return this;
    }

    public ClientConfiguration withConnectionTimeout(int millis) {
        return this;
    }

    public ClientConfiguration withMaxErrorRetry(int retries) {
        return this;
    }

    public ClientConfiguration withSocketTimeout(int millis) {
        return this;
    }
}

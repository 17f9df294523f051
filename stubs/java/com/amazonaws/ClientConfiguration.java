/*
 * Plain stand-in for the AWS SDK for Android (com.amazonaws:aws-android-sdk-core), whose S3 is a
 * hosted store: the client settings, accepted and kept.
 */
package com.amazonaws;

public class ClientConfiguration {

    private Protocol protocol = Protocol.HTTPS;

    public ClientConfiguration withProtocol(Protocol protocol) {
        this.protocol = protocol;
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

    public Protocol getProtocol() {
        return protocol;
    }
}

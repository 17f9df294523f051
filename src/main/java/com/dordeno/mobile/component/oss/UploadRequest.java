/*
 * Immutable description of one upload, built with UploadRequest.Builder: the device file to send,
 * its name, the OssCredentials that say where and how, and the UploadCallback. OssUploadManager
 * reads these fields and fails the upload at once when config is null.
 */
package com.dordeno.mobile.component.oss;

import com.dordeno.mobile.component.oss.callback.UploadCallback;

/**
 * One file to upload, with the credentials the app server issued for it and who hears the outcome.
 */
public class UploadRequest {

    /**
     * Path of the file on the device; the upload task throws when it is null or not a regular
     * file.
     */
    public final String localFilePath;
    public final String fileName;
    /** Null when no credentials were given; the upload then fails. */
    public final OssCredentials config;
    public final UploadCallback callback;

    private UploadRequest(Builder builder) {
        localFilePath = builder.filePath;
        fileName = builder.fileName;
        config = builder.credentials;
        callback = builder.callback;
    }

    /**
     * Each setter returns the builder for chaining; a field never set stays null, and build checks
     * nothing.
     */
    public static class Builder {
        private String filePath;
        private String fileName;
        private OssCredentials credentials;
        private UploadCallback callback;

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder credentials(OssCredentials credentials) {
            this.credentials = credentials;
            return this;
        }

        public Builder callback(UploadCallback callback) {
            this.callback = callback;
            return this;
        }

        public UploadRequest build() {
            return new UploadRequest(this);
        }
    }

    /**
     * The upload token: where the file goes (bucket, region, filePath as its key), the short-lived
     * keys that allow it, and the URL it can be read at afterwards.
     */
    public static class OssCredentials {
        /**
         * The store type; OssUploadManager passes it to S3UploadTask, and it becomes the task's
         * from value in retry reports.
         */
        public final String ossType;
        /**
         * A boxed Long, so it may be null when the token gives no expiry.
         */
        public final Long expirySeconds;
        public final String accessKey;
        public final String accessSecret;
        public final String securityToken;
        public final String uploadHost;
        /**
         * The object's key in the bucket, distinct from the request's localFilePath on the device.
         */
        public final String filePath;
        public final String region;
        public final String bucket;
        public final String accessUrl;
        /**
         * The only field that is not final and not set by the constructor; it starts true and can
         * be changed after construction.
         */
        public boolean useHttps = true;

        public OssCredentials(String ossType, Long expirySeconds, String accessKey, String accessSecret,
                              String securityToken, String uploadHost, String filePath, String region,
                              String bucket, String accessUrl) {
            this.ossType = ossType;
            this.expirySeconds = expirySeconds;
            this.accessKey = accessKey;
            this.accessSecret = accessSecret;
            this.securityToken = securityToken;
            this.uploadHost = uploadHost;
            this.filePath = filePath;
            this.region = region;
            this.bucket = bucket;
            this.accessUrl = accessUrl;
        }
    }
}

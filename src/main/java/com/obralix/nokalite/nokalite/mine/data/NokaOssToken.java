/*
 * Upload credentials returned by both fetchOssToken and getOssToken, giving storage location,
 * keys, expiry, target path and access URL; the boxed Longs stay null when absent.
 */
package com.obralix.nokalite.nokalite.mine.data;

import java.io.Serializable;

public class NokaOssToken implements Serializable {

    public String ossType;
    public String region;
    public String bucket;
    public String accessKey;
    public String accessSecret;
    public String securityToken;
    public String domain;
    public String uploadHost;
    public Long expirySeconds;
    public Long configId;
    public String filePath;
    public String accessUrl;
}

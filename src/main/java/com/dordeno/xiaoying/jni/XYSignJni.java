/*
 * Signs a request by taking the MD5 of its fields joined together.
 */
package com.dordeno.xiaoying.jni;

import com.dordeno.xiaoying.common.MD5;

/**
 * Request signing. The app's native signing library is not part of this build, so the sign is
 * made here by the rule HeaderProvider's fallback follows: the MD5 of method, request path, body
 * (none: nothing), timestamp and app key.
 */
public class XYSignJni {

    public String getReqSign(String appKey, String method, String content, String api, String timestamp) {
        // The fields are joined with no separators. A null body contributes nothing, so it signs
        // exactly like an empty body.
        return MD5.md5(method + api + (content == null ? "" : content) + timestamp + appKey);
    }
}

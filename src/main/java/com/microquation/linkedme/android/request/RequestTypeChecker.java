/*
 * Provides static instanceof checks that classify a BaseRequest by its concrete request class, so
 * callers can branch on request kind without casting. Because they use instanceof, a null request
 * yields false from every check.
 */
package com.microquation.linkedme.android.request;

import com.microquation.linkedme.android.request.base.BaseRequest;

/**
 * 用于判断请求的具体类型
 */
public final class RequestTypeChecker {

    public static boolean isCloseRequest(BaseRequest request) {
        return request instanceof CloseRequest;
    }

    public static boolean isCreateUrlRequest(BaseRequest request) {
        return request instanceof CreateUrlRequest;
    }

    public static boolean isRegisterInstall(BaseRequest request) {
        return request instanceof RegisterInstallRequest;
    }

    public static boolean isRegisterOpen(BaseRequest request) {
        return request instanceof RegisterOpenRequest;
    }

    /**
     * True for either registration class; an open request is checked first.
     */
    public static boolean isRegisterInstallOrOpen(BaseRequest request) {
        return isRegisterOpen(request) || isRegisterInstall(request);
    }

    public static boolean isLinkDataRequest(BaseRequest request) {
        return request instanceof LinkDataRequest;
    }

    public static boolean isActionRequest(BaseRequest request) {
        return request instanceof ActionRequest;
    }

    public static boolean isIdentifyRequest(BaseRequest request) {
        return request instanceof IdentifyRequest;
    }
}

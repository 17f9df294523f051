/*
 * Callbacks through which the socket client reports how authentication ended: success with a
 * token, or one of two token failures. A failure comes either through its own method or through
 * onAuthError with the matching ErrorCode.
 */
package com.obralix.service.message;

/**
 * Outcome of the socket's authentication.
 */
public interface AuthStatusCallback {

    /** Why authentication failed. */
    enum ErrorCode {
        TOKEN_INVALID,
        TOKEN_REJECTED
    }

    void onSuccess(String token);

    /** The server answered code 2. */
    void onTokenInvalid();

    /** The server answered code 5. */
    void onTokenRejected();

    void onAuthError(ErrorCode code);
}

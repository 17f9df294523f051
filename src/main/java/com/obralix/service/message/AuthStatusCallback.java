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
}

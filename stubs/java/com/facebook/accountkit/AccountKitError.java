/*
 * Plain stand-in for Facebook Account Kit: a failed account call.
 */
package com.facebook.accountkit;

public class AccountKitError {

    /**
     * Only LOGIN_INVALIDATED exists here; Account Kit's Type has more kinds, such as network and
     * server errors.
     */
    public enum Type {
        LOGIN_INVALIDATED(190, "Login invalidated");

        private final int code;
        private final String message;

        Type(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type type;
    private final int detailErrorCode;
    private final String userFacingMessage;

    AccountKitError(Type type, int detailErrorCode, String userFacingMessage) {
        this.type = type;
        this.detailErrorCode = detailErrorCode;
        this.userFacingMessage = userFacingMessage;
    }

    public Type getErrorType() {
        return type;
    }

    public int getDetailErrorCode() {
        return detailErrorCode;
    }

    public String getUserFacingMessage() {
        return userFacingMessage;
    }
}

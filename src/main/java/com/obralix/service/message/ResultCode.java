/*
 * Wraps an integer status and names the known values: token expired or invalid, banned account,
 * full room, and success.
 */
package com.obralix.service.message;

public class ResultCode {

    public static final int TOKEN_EXPIRED = 10001;
    public static final int TOKEN_INVALID = 10002;
    public static final int ACCOUNT_BANNED = 10003;
    public static final int ROOM_FULL = 10004;
    public static final int SUCCESS = 20000;

    public int status;

    public ResultCode(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }
}

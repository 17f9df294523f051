/*
 * An immutable value that BasePayment.onPayResult creates and PayClient delivers to its listeners.
 * The code and message pass through unchanged from the payment.
 */
package com.dordeno.xiaoying.vivaiap.payment;

/**
 * The outcome of one payment, with the payment's own result code and message.
 */
public class PayResult {

    private final boolean success;
    private final int code;
    private final String message;

    public PayResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

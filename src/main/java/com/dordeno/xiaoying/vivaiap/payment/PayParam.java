/*
 * Immutable apart from extra. payType selects the payment in PayClient, resId goes to that
 * payment, and extra is a fresh mutable Bundle that callers fill through getExtra.
 */
package com.dordeno.xiaoying.vivaiap.payment;

import android.os.Bundle;

/**
 * One payment request: the payment type that handles it, the goods id, and free extras for that
 * payment.
 */
public class PayParam {

    private final String payType;
    private final String resId;
    private final Bundle extra = new Bundle();

    private PayParam(String payType, String resId) {
        this.payType = payType;
        this.resId = resId;
    }

    public String getPayType() {
        return payType;
    }

    public String getResId() {
        return resId;
    }

    public Bundle getExtra() {
        return extra;
    }

    /**
     * Builds from the type and goods id only, so extras go onto the built PayParam afterwards.
     * Each build returns a new PayParam with its own empty Bundle.
     */
    public static class Builder {
        private final String payType;
        private final String resId;

        public Builder(String payType, String resId) {
            this.payType = payType;
            this.resId = resId;
        }

        public PayParam build() {
            return new PayParam(payType, resId);
        }
    }
}

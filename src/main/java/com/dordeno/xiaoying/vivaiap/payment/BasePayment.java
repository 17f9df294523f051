/*
 * The base of one way to pay. It holds the payment's type and the single result listener that
 * PayClient installs before each pay call. onPayResult wraps a subclass's outcome in a PayResult
 * and passes it on, and does nothing if no listener has been set.
 */
package com.dordeno.xiaoying.vivaiap.payment;

import android.app.Activity;

/**
 * One way to pay. A subclass starts the payment in pay() and reports its end through onPayResult.
 */
public abstract class BasePayment {

    private final String payType;
    private PayResultListener listener;

    public BasePayment(String payType) {
        this.payType = payType;
    }

    public abstract void pay(Activity activity, PayParam param);

    public abstract void release();

    public abstract boolean isSupported();

    void setResultListener(PayResultListener listener) {
        this.listener = listener;
    }

    protected void onPayResult(Activity activity, boolean success, int code, String message) {
        if (listener != null) {
            listener.onPayResult(new PayResult(success, code, message));
        }
    }
}

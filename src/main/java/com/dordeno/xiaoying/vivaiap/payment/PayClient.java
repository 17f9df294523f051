/*
 * Payments are cached per pay type in a plain HashMap. Each type is therefore created by the
 * factory once per client and reused for every later request of that type.
 */
package com.dordeno.xiaoying.vivaiap.payment;

import android.app.Activity;
import android.content.Context;

import com.obralix.nokalite.common.ActivityTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs payments: picks the payment for the request's pay type (made once by the factory), starts
 * it on the activity in front, and hands its result to the caller's listener, then to the
 * client's own.
 */
public class PayClient {

    private final PaymentFactory factory;
    private final PayEventListener eventListener;
    private final PayResultListener resultListener;
    private final Map<String, BasePayment> payments = new HashMap<>();

    private PayClient(Builder builder) {
        factory = builder.factory;
        eventListener = builder.eventListener;
        resultListener = builder.resultListener;
    }

    /**
     * Each call replaces the cached payment's result listener. If a second pay of the same type
     * starts before the first reports, the first result reaches the second caller's callback.
     */
    public void pay(Context context, PayParam param, final PayResultListener callback) {
        BasePayment payment = payments.get(param.getPayType());
        if (payment == null) {
            payment = factory.createPayment(param.getPayType());
            payments.put(param.getPayType(), payment);
        }
        // On completion the order is onPayEnd, then the caller's callback, then the client-wide
        // resultListener. The callback must not be null.
        payment.setResultListener(new PayResultListener() {
            @Override
            public void onPayResult(PayResult result) {
                if (eventListener != null) {
                    eventListener.onPayEnd();
                }
                callback.onPayResult(result);
                if (resultListener != null) {
                    resultListener.onPayResult(result);
                }
            }
        });
        // onPayStart fires before the payment starts, so even a payment that reports at once ends
        // after its start event.
        if (eventListener != null) {
            eventListener.onPayStart();
        }
        // A context that is not an Activity falls back to the activity ActivityTracker reports as
        // current.
        Activity activity = context instanceof Activity ? (Activity) context : ActivityTracker.getInstance().getCurrentActivity();
        payment.pay(activity, param);
    }

    /**
     * Only the factory is required. Both listeners are optional and stay null when unset, and pay
     * checks for that.
     */
    public static class Builder {
        private final PaymentFactory factory;
        private PayEventListener eventListener;
        private PayResultListener resultListener;

        public Builder(PaymentFactory factory) {
            this.factory = factory;
        }

        public Builder setEventListener(PayEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public Builder setResultListener(PayResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public PayClient build() {
            return new PayClient(this);
        }
    }
}

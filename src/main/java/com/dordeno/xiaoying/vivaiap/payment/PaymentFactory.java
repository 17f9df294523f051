/*
 * PayClient calls createPayment once per pay type and caches what it returns.
 */
package com.dordeno.xiaoying.vivaiap.payment;

/**
 * Makes the payment for a payment type (e.g. "google").
 */
public interface PaymentFactory {

    BasePayment createPayment(String payType);
}

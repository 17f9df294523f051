/*
 * PayClient calls onPayStart before a payment begins and onPayEnd first, when its result arrives.
 */
package com.dordeno.xiaoying.vivaiap.payment;

/**
 * Told when a payment starts and when its result has arrived.
 */
public interface PayEventListener {

    void onPayStart();

    void onPayEnd();
}

/*
 * Receives each payment's PayResult. PayClient calls the caller's listener first and then the
 * client-wide one.
 */
package com.dordeno.xiaoying.vivaiap.payment;

public interface PayResultListener {

    void onPayResult(PayResult result);
}

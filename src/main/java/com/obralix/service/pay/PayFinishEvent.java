/*
 * EventBus message whose only content is whether the purchase or balance change succeeded.
 */
package com.obralix.service.pay;

/**
 * Posted on the EventBus when a purchase or a balance change has finished.
 */
public class PayFinishEvent {

    public boolean paySuccess;

    public PayFinishEvent(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }
}

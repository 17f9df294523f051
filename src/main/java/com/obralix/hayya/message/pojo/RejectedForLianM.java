/*
 * Holder of the rejection reason code with a getter only; the int is 0 when unset.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;

/**
 * Push 2006: the called user turned the call down.
 */
public class RejectedForLianM implements Serializable {

    private int reason;

    public int getReason() {
        return reason;
    }
}

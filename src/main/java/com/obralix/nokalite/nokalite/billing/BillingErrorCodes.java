/*
 * Holds two negative integer codes for billing connection errors.
 */
package com.obralix.nokalite.nokalite.billing;

/**
 * 传递的错误码
 */
public @interface BillingErrorCodes {

    int ERROR_DISCONNECTED = -100;
    int ERROR_NOT_CONNECTED = -101;
}

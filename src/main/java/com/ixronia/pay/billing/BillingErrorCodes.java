/*
 * Holds two negative integer error codes as constants of an annotation type.
 */
package com.ixronia.pay.billing;

public @interface BillingErrorCodes{
    int ERROR_CODE_FIRST = -100;
    int ERROR_CODE_SECOND = -101;
}

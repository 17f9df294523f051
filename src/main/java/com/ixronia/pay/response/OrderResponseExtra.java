/*
 * Serializable holder for third-party payment fields; thirdAmount is a primitive double, so it
 * reads 0.0 when unset.
 */
package com.ixronia.pay.response;

import java.io.Serializable;

public class OrderResponseExtra implements Serializable {

    public String thirdOrderId;

    public String thirdPayUrl;

    public String txnToken;

    public double thirdAmount;

    public String mid;
}

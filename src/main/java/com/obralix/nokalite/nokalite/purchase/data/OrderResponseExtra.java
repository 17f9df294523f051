/*
 * Payment details with names matching Order's fields, except that thirdAmount is a primitive
 * double and cannot be null.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import java.io.Serializable;

public class OrderResponseExtra implements Serializable {
    public String txnToken;

    public double thirdAmount;

    public String mid;
    /**
     * 第三方订单号
     */
    public String thirdOrderId;

    public String thirdPayUrl;
}

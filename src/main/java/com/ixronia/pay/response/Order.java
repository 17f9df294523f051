/*
 * Serializable order data: public fields plus a private extra string reached through its getter
 * and setter.
 */
package com.ixronia.pay.response;

import java.io.Serializable;

public class Order implements Serializable {

    private String extra;

    public String orderId;
    public String thirdOrderId;
    public String thirdPayUrl;
    public String txnToken;
    public String mid;
    public Integer subUpGrade;
    public String oldPayProductId;
    /**
     * The boxed Integer and Double fields stay null when unset, unlike the primitive double in
     * OrderResponseExtra.
     */
    public Double thirdAmount;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}

/*
 * Result of buyGold, buyVip and recharge. extra is private behind accessors while the rest are
 * public, and thirdAmount and subUpGrade are boxed, so they can be null.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import java.io.Serializable;

public class Order implements Serializable {
    public String txnToken;

    public Double thirdAmount;

    public String mid;
    /**
     * 第三方订单号
     */
    public String thirdOrderId;

    public String orderId;

    public String oldPayProductId;

    public Integer subUpGrade;

    public String thirdPayUrl;


    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

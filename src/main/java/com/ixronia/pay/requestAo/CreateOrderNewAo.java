/*
 * Request object for creating an order: price, goods code, pay way, channel, currency, mode and an
 * extra string.
 */
package com.ixronia.pay.requestAo;

import com.obralix.nokalite.common.user.BaseAo;

public class CreateOrderNewAo extends BaseAo
{
    public String userId;
    public Float payPrice;
    public String goodsUniqueCode;

    /**
     * Values for `buyGoodsType`: 1 for VIP, 0 for diamonds.
     */
    public static final int typeVip = 1;
    public static final int typeDimond = 0;

    // 是砖石0还是 vip1
    public int buyGoodsType;
    public Integer payWay;
    public String payChannel;
    public String channel;
    public String pmId;
    public String currency;
    public int payMode;
    public String extra;
}

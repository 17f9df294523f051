/*
 * Order request for the recharge endpoint, where buyGoodsType takes typeDimond or typeVip. Because
 * the field is primitive, it defaults to 0, that is typeDimond.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import com.obralix.nokalite.common.user.BaseAo;

public class CreateOrderNewAo extends BaseAo {

    // buyGoodsType 0:购买钻石
    // 1:购买vip
    public final static int typeDimond = 0;
    public final static int typeVip = 1;

    public String userId;
    public String goodsUniqueCode;
    public Integer payWay;
    public Float payPrice;
    public String currency;
    public String channel;
    public String extra; // 拓展参数

    public int buyGoodsType;
}

/*
 * Request body for the buyGold and buyVip endpoints, sent through createGoldOrder and
 * createVipOrder. The boxed fields can be left null, while configChannel defaults to 0.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import com.obralix.nokalite.common.user.BaseAo;

public class CreateOrderAo extends BaseAo {

    public String userId;

    public String gpProductId;

    public String configId;

    public Float payPrice;

    public Integer payWay;

    public String currency;

    public String channel;

    public Integer payFrom;

    public String anchorUserId;

    public String anchorNickName;

    public int configChannel;

    /**
     * refer BizJson
     */
    public String bizJson;

    public Float goldNum;

    public String pmId;
}

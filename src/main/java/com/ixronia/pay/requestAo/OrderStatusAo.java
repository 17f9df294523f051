/*
 * Request object that identifies an order by business and third-party ids, channel and checksum.
 */
package com.ixronia.pay.requestAo;

import com.obralix.nokalite.common.user.BaseAo;

public class OrderStatusAo extends BaseAo
{
    public String userId;

    public String bizOrderId;

    public String thirdOrderId;

    public String channel;

    public String checkSum;

}

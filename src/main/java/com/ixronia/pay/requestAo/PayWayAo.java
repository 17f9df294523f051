/*
 * Request object whose channel defaults to "googleplay".
 */
package com.ixronia.pay.requestAo;

import com.obralix.nokalite.common.user.BaseAo;

public class PayWayAo extends BaseAo
{
    public String channel = "googleplay";
}

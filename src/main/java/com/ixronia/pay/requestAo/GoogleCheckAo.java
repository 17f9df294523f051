/*
 * Request object carrying the ids, package name, token, receipt and signature of a Google
 * purchase.
 */
package com.ixronia.pay.requestAo;

import com.obralix.nokalite.common.user.BaseAo;

public class GoogleCheckAo extends BaseAo
{
    public String subscriptionId;
    public String payProductId;
    public String packageName;
    public String payToken;
    public String receipt;
    public String sign;
    public String extra;

    /**
     * Runs after `BaseAo`'s own initialisation, so the inherited `productId` and `appKey` always
     * start out null here.
     */
    public GoogleCheckAo()
    {
        productId = null;
        appKey = null;
    }
}

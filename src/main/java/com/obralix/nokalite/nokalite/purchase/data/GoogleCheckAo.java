/*
 * Verification body for Google purchases and subscriptions. The constructor clears the inherited
 * productId and appKey, and PurchaseApiClient computes sign.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import com.obralix.nokalite.common.user.BaseAo;

public class GoogleCheckAo extends BaseAo {

    public GoogleCheckAo() {
        productId = null;
        appKey = null;
    }

    public String sign;

    public String subscriptionId;

    public String payToken;

    public String payProductId;

    public String receipt;

    public String extra;

    public String packageName;
}

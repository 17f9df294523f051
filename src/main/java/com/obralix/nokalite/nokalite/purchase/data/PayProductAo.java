/*
 * Filter body for the product list query. The constructor clears the inherited productId and
 * appKey, and the boxed fields may stay null.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import com.obralix.nokalite.common.user.BaseAo;

public class PayProductAo extends BaseAo {

    public PayProductAo() {
        productId = null;
        appKey = null;
    }

    public Integer channel;

    public String configId;

    public Integer itemType;

    public Integer type;

    public Long userPrimaryKey;
}

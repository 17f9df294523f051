/*
 * Account query body whose constructor clears the inherited productId and appKey.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import com.obralix.nokalite.common.user.BaseAo;

public class AccountAo extends BaseAo {
    public AccountAo() {
        productId = null;
        appKey = null;
    }

    public String userId;
}

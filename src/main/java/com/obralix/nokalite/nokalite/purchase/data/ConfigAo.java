/*
 * Request for queryAuditSwitch; PurchaseApiClient fills only userId, leaving uId, biz and key
 * unset.
 */
package com.obralix.nokalite.nokalite.purchase.data;

import com.obralix.nokalite.common.user.BaseAo;

public class ConfigAo extends BaseAo{
    public String userId;
    public String uId;
    public Integer biz;
    public String key;
}

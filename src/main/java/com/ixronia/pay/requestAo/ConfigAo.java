/*
 * Request object with user id, uId, key and biz fields added to `BaseAo`.
 */
package com.ixronia.pay.requestAo;

import com.obralix.nokalite.common.user.BaseAo;

public class ConfigAo extends BaseAo
{
    public String userId;

    public String uId;

    public String key;

    public Integer biz;

}

/*
 * Request object for querying pay products by channel, type, config id and item type.
 */
package com.ixronia.pay.requestAo;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.user.BaseAo;
import com.obralix.nokalite.common.user.UserInfoStore;

public class PayProductAo extends BaseAo
{
    public Integer channel;

    public Integer type;

    public String configId;

    public Integer itemType;

    /**
     * Evaluated on every construction before the constructor body runs. It reads the stored
     * registration record through the global context and takes `userInfo.id`.
     */
    public Long userPrimaryKey = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo.id;

    public PayProductAo()
    {
        productId = null;
        appKey = null;
    }
}

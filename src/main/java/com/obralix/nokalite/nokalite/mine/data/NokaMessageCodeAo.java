/*
 * Request for LoginApi.sendMessageCode, giving a phone number, its zone and a sign value.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BaseAo;

public class NokaMessageCodeAo extends BaseAo {
    public String phone;
    public String zone;

    public String sign;
}

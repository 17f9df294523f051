/*
 * Login request for LoginApi.login: phone and zone, a sign, an access token, account type and
 * device.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.obralix.nokalite.common.user.BaseAo;

public class UserAo extends BaseAo {

    public String zone;

    public String phone;

    public String sign;

    public String accessToken;

    public Integer accountType;

    public String device;
}

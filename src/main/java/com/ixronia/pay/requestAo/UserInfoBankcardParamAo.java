/*
 * Request object with a user's id, card record id, citizen id number, name and email.
 */
package com.ixronia.pay.requestAo;

import com.obralix.nokalite.common.user.BaseAo;

public class UserInfoBankcardParamAo extends BaseAo
{
    public String userId;

    public String id;

    public String citizenIdNo;

    public String cname;

    public String email;
}

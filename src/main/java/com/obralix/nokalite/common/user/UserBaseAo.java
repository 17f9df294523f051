/*
 * BaseAo plus the requesting user's id, which starts as null.
 */
package com.obralix.nokalite.common.user;

public class UserBaseAo extends BaseAo {

    public String userId;
}

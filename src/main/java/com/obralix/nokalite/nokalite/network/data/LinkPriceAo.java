/*
 * Sent by ImUserNetwork.getLinkPrice inside a BusinessAo; the target's userId is inherited from
 * UserBaseAo.
 */
package com.obralix.nokalite.nokalite.network.data;

import com.obralix.nokalite.common.user.UserBaseAo;

/**
 * Asks for the price of a call with the user userId, with the asking user's session token.
 */
public class LinkPriceAo extends UserBaseAo {

    public String token;
}

package io.agora.openlive.data;

import com.obralix.nokalite.common.user.UserBaseAo;

/**
 * Asks for the price of a call with a user: the user's userId and appId.
 */
public class LinkRequestAo extends UserBaseAo {
}

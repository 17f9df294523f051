/*
 * Carried as the business field of LinkApi's getUserInfo request.
 */
package io.agora.openlive.data;

import com.obralix.nokalite.common.user.BaseAo;

/**
 * Asks for the user behind a vs id (the id the app shows users under).
 */
public class VsUserAo extends BaseAo {

    public String vsId;
}

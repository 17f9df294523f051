/*
 * Request body with public fields: uid and the message's text.
 */
package io.rong.imkit.bean;

import com.obralix.nokalite.common.user.BaseAo;

/**
 * Records a chat message the user sent.
 */
public class IMMessageAddAo extends BaseAo {

    public String uid;
    public String content;
}

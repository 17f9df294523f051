/*
 * One body serves both requests, so a caller fills only its own request's fields and the rest stay
 * null or 0.
 */
package io.rong.imkit.bean;

import com.obralix.nokalite.common.user.BaseAo;

/**
 * Asks for the official account's messages newer than maxId, one page at a time; or, with the
 * session token and profile, for the user's IM token.
 */
public class IMUserAo extends BaseAo {

    public String userId;
    public int pageNo;
    public int pageSize;
    public int maxId;
    public String language;
    public String token;
    public String nickName;
    public String headImg;
}

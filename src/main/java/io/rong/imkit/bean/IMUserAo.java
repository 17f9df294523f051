package io.rong.imkit.bean;

import com.obralix.nokalite.common.user.BaseAo;

/**
 * Asks for the official account's messages newer than maxId, one page at a time.
 */
public class IMUserAo extends BaseAo {

    public String userId;
    public int pageNo;
    public int pageSize;
    public int maxId;
    public String language;
}

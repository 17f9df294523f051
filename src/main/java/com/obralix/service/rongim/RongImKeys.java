/*
 * The other two names are assigned from IM_TOKEN_KEY, so changing its value moves all three to the
 * same new preference entry.
 */
package com.obralix.service.rongim;

/**
 * Preference keys of the chat module. The IM token is saved, cleared and read under three names;
 * they are one key.
 */
public class RongImKeys {

    public static final String IM_TOKEN_KEY = "rong_im_token";
    public static final String KEY_IM_TOKEN = IM_TOKEN_KEY;
    public static final String TOKEN_KEY = IM_TOKEN_KEY;
}

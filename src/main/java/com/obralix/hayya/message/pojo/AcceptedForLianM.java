/*
 * Holder of an accepted call with getters only; uid is an int here, while RequestForLianM carries
 * uid as a String.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;

/**
 * Push 2008: the call was accepted; the channel, its token and the user's uid in it.
 */
public class AcceptedForLianM implements Serializable {

    private String cname;
    private String token;
    private int uid;

    public String getCname() {
        return cname;
    }

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }
}

/*
 * The reply data of ImUserNetwork.getImUserToken; imToken is its only field.
 */
package com.obralix.nokalite.nokalite.network.data;

/**
 * The token the user's IM connection is made with.
 */
public class IMUserTokenBean {

    public String imToken;
}

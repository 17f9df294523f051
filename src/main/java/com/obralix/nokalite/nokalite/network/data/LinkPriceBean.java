/*
 * The reply data of ImUserNetwork.getLinkPrice, with the price kept as a long.
 */
package com.obralix.nokalite.nokalite.network.data;

/**
 * What a minute of a call with the user costs, in gold.
 */
public class LinkPriceBean {

    public long price;
}

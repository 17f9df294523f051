/*
 * Response body of getCallPrice, read into its single price field.
 */
package io.agora.openlive.data;

/**
 * What a minute of a call with the user costs, in gold.
 */
public class CallPriceBean {

    public long price;
}

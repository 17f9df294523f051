/*
 * Stand-in for Play Billing 2.x BillingResult (see BillingClient): a response code and its message.
 */
package com.android.billingclient.api;

public final class BillingResult {

    private int responseCode;
    /**
     * Always empty: this builder has no setDebugMessage, unlike the library's.
     */
    private String debugMessage = "";

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }
}

/*
 * Stand-in for Play Billing 2.x ConsumeParams (see BillingClient): the purchase to consume.
 */
package com.android.billingclient.api;

public final class ConsumeParams {

    private String purchaseToken;
    /**
     * Kept without a getter, unlike the library's getDeveloperPayload.
     */
    private String developerPayload;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}

/*
 * Stand-in for Play Billing 2.x BillingFlowParams (see BillingClient): what to buy.
 */
package com.android.billingclient.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class BillingFlowParams {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProrationMode {
        int IMMEDIATE_AND_CHARGE_PRORATED_PRICE = 2;
        int DEFERRED = 4;
    }

    private SkuDetails skuDetails;
    /**
     * Stored without getters, unlike the library's, so never sent to the store.
     */
    private String oldSku;
    private int prorationMode;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getSku() {
        return skuDetails.getSku();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int prorationMode) {
            params.prorationMode = prorationMode;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}

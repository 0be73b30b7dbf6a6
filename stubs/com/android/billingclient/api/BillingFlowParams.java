// Stand-in for Play Billing Library 1.x's BillingFlowParams: the SKU and type of a purchase flow.
package com.android.billingclient.api;

public class BillingFlowParams {

    private final String mSku;
    private final String mSkuType;

    private BillingFlowParams(Builder builder) {
        mSku = builder.mSku;
        mSkuType = builder.mSkuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Package-private here, where the library's getter is public, so code outside this package
     * cannot read the SKU.
     */
    String getSku() {
        return mSku;
    }

    String getSkuType() {
        return mSkuType;
    }

    public static class Builder {

        private String mSku;
        private String mSkuType;

        private Builder() {
        }

        public Builder setSku(String sku) {
            mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mSkuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}

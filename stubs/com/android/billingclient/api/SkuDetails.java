// Stand-in for Play Billing Library 1.x's SkuDetails: a product's SKU and its price text. Both are
// plain String fields, so the object survives a Gson round trip.
package com.android.billingclient.api;

public class SkuDetails {

    private String sku;
    private String price;

    private SkuDetails() {
    }

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}

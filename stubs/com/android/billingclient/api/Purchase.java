// Stand-in for Play Billing Library 1.x's Purchase: an owned or just bought item, read from the
// purchase JSON ("productId", "purchaseToken").
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final String mSku;
    private final String mPurchaseToken;

    /**
     * The signature is not checked by this stand-in.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        mSku = json.optString("productId");
        mPurchaseToken = json.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    /**
     * The answer to BillingClient.queryPurchases, and what a BillingStore gives for a purchase
     * flow.
     */
    public static class PurchasesResult {

        private final int mResponseCode;
        private final List<Purchase> mPurchasesList;

        public PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            mPurchasesList = purchasesList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        /**
         * Null unless the response code is BillingResponse.OK.
         */
        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}

// Part of the Play Billing Library 1.x stand-in: stands for the store behind BillingClient (what
// is owned, how a purchase flow ends, what a consume answers). BillingClient.setStore puts one in.
package com.android.billingclient.api;

/**
 * Each method is called on the thread that made the matching BillingClient call. The default
 * store owns nothing, ends every purchase flow with USER_CANCELED and answers every consume
 * with OK.
 */
public interface BillingStore {

    /**
     * The owned purchases of a type ("inapp"), as BillingClient.queryPurchases returns them.
     */
    Purchase.PurchasesResult queryPurchases(String skuType);

    /**
     * How a purchase flow for the SKU ends: the response code and purchases that the client's
     * PurchasesUpdatedListener receives.
     */
    Purchase.PurchasesResult launchPurchaseFlow(String sku, String skuType);

    /**
     * The response code for consuming the purchase token.
     */
    int consume(String purchaseToken);
}

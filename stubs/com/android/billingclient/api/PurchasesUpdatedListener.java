// Stand-in for Play Billing Library 1.x's PurchasesUpdatedListener: the end of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /**
     * purchases is null unless responseCode is BillingResponse.OK.
     */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}

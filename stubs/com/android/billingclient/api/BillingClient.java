// Stand-in for Play Billing Library 1.x's BillingClient. There is no billing service: it connects
// with OK, answers SKU queries from a price table, and leaves purchases to a BillingStore, by
// default one that owns nothing and ends every purchase flow with USER_CANCELED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every listener callback is posted to the main thread.
 */
public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
    }

    /**
     * The products the store sells, with their price text.
     */
    private static final Map<String, String> PRICES = new HashMap<>();

    static {
        PRICES.put("removeads", "$1.99");
        PRICES.put("proversion", "$2.99");
        PRICES.put("1dollar", "$0.99");
        PRICES.put("2dollar", "$1.99");
        PRICES.put("3dollar", "$2.99");
        PRICES.put("5dollar", "$4.99");
        PRICES.put("10dollar", "$9.99");
        PRICES.put("25dollar", "$24.99");
    }

    private static final BillingStore DEFAULT_STORE = new BillingStore() {
        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<Purchase>());
        }

        @Override
        public Purchase.PurchasesResult launchPurchaseFlow(String sku, String skuType) {
            return new Purchase.PurchasesResult(BillingResponse.USER_CANCELED, null);
        }

        @Override
        public int consume(String purchaseToken) {
            return BillingResponse.OK;
        }
    };

    private static volatile BillingStore sStore = DEFAULT_STORE;

    private final PurchasesUpdatedListener mListener;
    private volatile boolean mReady;
    private volatile boolean mEnded;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * Puts in the store that answers every client from now on; null puts back the default store.
     */
    public static void setStore(BillingStore store) {
        sStore = store == null ? DEFAULT_STORE : store;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        mEnded = false;
        post(new Runnable() {
            @Override
            public void run() {
                // An endConnection made before this runs wins.
                if (!mEnded) {
                    mReady = true;
                    listener.onBillingSetupFinished(BillingResponse.OK);
                }
            }
        });
    }

    public void endConnection() {
        mEnded = true;
        mReady = false;
    }

    /**
     * Returns OK when the flow starts; its end reaches the PurchasesUpdatedListener.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        if (!PRICES.containsKey(params.getSku())) {
            return BillingResponse.ITEM_UNAVAILABLE;
        }
        final Purchase.PurchasesResult result = sStore.launchPurchaseFlow(params.getSku(), params.getSkuType());
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
            }
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!mReady) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return sStore.queryPurchases(skuType);
    }

    /**
     * Answers with details for each asked SKU that the store sells; other SKUs are left out.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int responseCode;
        final List<SkuDetails> details = new ArrayList<>();
        if (!mReady) {
            responseCode = BillingResponse.SERVICE_DISCONNECTED;
        } else {
            responseCode = BillingResponse.OK;
            for (String sku : params.getSkusList()) {
                if (PRICES.containsKey(sku)) {
                    details.add(new SkuDetails(sku, PRICES.get(sku)));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(responseCode, details);
            }
        });
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final int responseCode = mReady ? sStore.consume(purchaseToken) : BillingResponse.SERVICE_DISCONNECTED;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {

        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}

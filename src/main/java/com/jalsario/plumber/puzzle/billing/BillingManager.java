package com.jalsario.plumber.puzzle.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalsario.plumber.puzzle.activity.PurchaseActivity;
import com.jalsario.plumber.puzzle.api.local.DataManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wraps the Play Billing client for one activity. Every listener callback runs on the main thread,
 * and onPurchasesUpdated always receives the complete set of owned purchases.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Response code reported until the first setup attempt has finished.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private static final String TAG = "BillingManager";

    private final Activity mActivity;
    private final BillingUpdatesListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BillingClient mBillingClient;
    private boolean mIsServiceConnected;
    private boolean mIsDestroyed;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * Owned purchases by token. Reported only after a query has succeeded (mOwnedKnown), so a
     * purchase flow result is never passed on as a partial list.
     */
    private final Map<String, Purchase> mOwned = new LinkedHashMap<>();
    private boolean mOwnedKnown;

    /**
     * Tokens being consumed or already consumed. A token leaves the set only when its consume
     * fails, so each purchase is consumed and credited once.
     */
    private final Set<String> mConsumeTokens = new HashSet<>();

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    /**
     * Starts connecting at once. On success the listener gets onBillingClientSetupFinished, and
     * the owned purchases are queried.
     */
    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        mActivity = activity;
        mListener = listener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        startServiceConnection(() -> {
            mListener.onBillingClientSetupFinished();
            queryPurchases();
        });
    }

    /**
     * Purchase flow result from the client. Only OK counts as paid; a cancel or an error changes
     * nothing.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        runOnMain(() -> {
            if (responseCode != BillingClient.BillingResponse.OK || purchases == null) {
                Log.w(TAG, "Purchase flow ended with code " + responseCode);
                return;
            }
            if (!mOwnedKnown) {
                // The owned set is not known yet, so the client is asked for all of it instead.
                queryPurchases();
                return;
            }
            for (Purchase purchase : purchases) {
                mOwned.put(purchase.getPurchaseToken(), purchase);
            }
            notifyPurchasesUpdated();
        });
    }

    public void initiatePurchaseFlow(String skuId, String billingType) {
        executeServiceRequest(() -> {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
            int responseCode = mBillingClient.launchBillingFlow(mActivity, params);
            if (responseCode != BillingClient.BillingResponse.OK) {
                Log.w(TAG, "launchBillingFlow for " + skuId + " returned " + responseCode);
            }
        });
    }

    /**
     * Code of the last setup attempt, or BILLING_MANAGER_NOT_INITIALIZED before the first one ends.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Replaces the owned set with the client's in-app purchases and reports it. A failed query
     * reports nothing.
     */
    public void queryPurchases() {
        executeServiceRequest(() -> {
            Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (result == null || result.getResponseCode() != BillingClient.BillingResponse.OK
                    || result.getPurchasesList() == null) {
                Log.w(TAG, "queryPurchases failed" + (result == null ? "" : " with code " + result.getResponseCode()));
                return;
            }
            mOwned.clear();
            for (Purchase purchase : result.getPurchasesList()) {
                mOwned.put(purchase.getPurchaseToken(), purchase);
            }
            mOwnedKnown = true;
            notifyPurchasesUpdated();
        });
    }

    /**
     * Consumes the token. On success the pack's hints are credited, then onConsumeFinished runs.
     * A call for a token already being consumed, or consumed, does nothing.
     */
    public void consumeAsync(String purchaseToken, Purchase purchase) {
        if (purchaseToken == null || !mConsumeTokens.add(purchaseToken)) {
            return;
        }
        executeServiceRequest(() -> mBillingClient.consumeAsync(purchaseToken,
                (responseCode, token) -> runOnMain(() -> onConsumed(responseCode, purchaseToken, purchase))));
    }

    private void onConsumed(int responseCode, String purchaseToken, Purchase purchase) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            mOwned.remove(purchaseToken);
            int hints = purchase == null ? 0 : getHintCount(purchase.getSku());
            if (hints > 0) {
                DataManager.getInstance().addHints(hints);
            }
        } else {
            // Still owned at the client, so a later query retries it.
            mConsumeTokens.remove(purchaseToken);
            Log.w(TAG, "Consume failed with code " + responseCode);
        }
        if (!mIsDestroyed) {
            mListener.onConsumeFinished(purchaseToken, responseCode);
        }
    }

    /**
     * Hints in each consumable pack, as DialogPurchaseHints lists them. Any other SKU gives 0.
     */
    private static int getHintCount(String sku) {
        if (sku == null) {
            return 0;
        }
        switch (sku) {
            case PurchaseActivity.Sku.SKU_HINT_3:
                return 3;
            case PurchaseActivity.Sku.SKU_HINT_10:
                return 10;
            case PurchaseActivity.Sku.SKU_HINT_20:
                return 20;
            case PurchaseActivity.Sku.SKU_HINT_50:
                return 50;
            case PurchaseActivity.Sku.SKU_HINT_150:
                return 150;
            case PurchaseActivity.Sku.SKU_HINT_500:
                return 500;
            default:
                return 0;
        }
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
            mBillingClient.querySkuDetailsAsync(params, (responseCode, skuDetailsList) ->
                    runOnMain(() -> listener.onSkuDetailsResponse(responseCode, skuDetailsList)));
        });
    }

    /**
     * Ends the connection. Later requests and listener callbacks are dropped.
     */
    public void destroy() {
        mIsDestroyed = true;
        mIsServiceConnected = false;
        mMainHandler.removeCallbacksAndMessages(null);
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * The setup result is always posted, so it never reaches the listener inside the constructor.
     */
    private void startServiceConnection(Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                mMainHandler.post(() -> {
                    if (mIsDestroyed) {
                        return;
                    }
                    mBillingClientResponseCode = responseCode;
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        mIsServiceConnected = true;
                        executeOnSuccess.run();
                    } else {
                        Log.w(TAG, "Billing setup failed with code " + responseCode);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                mMainHandler.post(() -> mIsServiceConnected = false);
            }
        });
    }

    /**
     * Runs the request now when connected, otherwise after a successful reconnect.
     */
    private void executeServiceRequest(Runnable request) {
        if (mIsDestroyed || mBillingClient == null) {
            return;
        }
        if (mIsServiceConnected) {
            request.run();
        } else {
            startServiceConnection(request);
        }
    }

    private void notifyPurchasesUpdated() {
        if (!mIsDestroyed) {
            mListener.onPurchasesUpdated(new ArrayList<>(mOwned.values()));
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}

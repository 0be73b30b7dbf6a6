/*
 * Base for screens that sell in-app items through a BillingManager, which is created in onCreate
 * and destroyed in onDestroy. Purchases start, and price queries run, only after
 * onBillingClientSetupFinished has set the ready flag. Fetched SkuDetails are stored as one JSON
 * map keyed by SKU in default shared preferences, and getSkuDetails and getPrice read that map
 * back. Each purchases update re-derives the pro and ads-removed flags on the stored LocalUser,
 * consumes hint packs, saves the user if a flag changed, and then calls the subclass's updateUi.
 */
package com.jalsario.plumber.puzzle.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.local.model.LocalUser;
import com.jalsario.plumber.puzzle.billing.BillingManager;
import com.jalsario.plumber.puzzle.utils.Analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PurchaseActivity extends BaseActivity implements BillingManager.BillingUpdatesListener {

    /**
     * Key in default shared preferences under which savePrices stores the JSON map from SKU to
     * SkuDetails.
     */
    public static final String PREF_SKU_DETAILS = "skuDetailsInfo";

    private static final String TAG = "PurchaseActivity";
    private BillingManager mBillingManager;
    /**
     * Set when the billing client reports setup finished. Purchase starts and price queries do
     * nothing until then.
     */
    private boolean isManagerReady;

    /**
     * SKUs sent in querySkuDetails, all queried as in-app items rather than subscriptions.
     */
    private static final String[] IN_APP_SKUS = {
            Sku.SKU_REMOVE_ADS,
            Sku.SKU_PRO_VERSION,

            Sku.SKU_HINT_3,
            Sku.SKU_HINT_10,
            Sku.SKU_HINT_20,
            Sku.SKU_HINT_50,
            Sku.SKU_HINT_150,
            Sku.SKU_HINT_500,
    };

    /**
     * When offline, shows a short toast and returns. When the manager is not ready yet, the call
     * returns with no toast and no purchase.
     */
    public void initiatePurchaseFlow(@Sku String sku) {
        if (!App.getInstance().isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.connection_error_message), Toast.LENGTH_SHORT).show();
            return;
        }

        if (mBillingManager != null && isManagerReady) {
            Analytics.logEvent("Purchases", "Init \"" + sku + "\"");
            mBillingManager.initiatePurchaseFlow(sku, BillingClient.SkuType.INAPP);
        }
    }

    /**
     * Parses the whole stored JSON map on every call. Returns null when nothing has been saved yet
     * or when the SKU was absent from the last successful query.
     */
    public SkuDetails getSkuDetails(String sku) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String skuDetails = sharedPref.getString(PREF_SKU_DETAILS, "");
        Map<String, SkuDetails> map = new HashMap<>();
        if (!TextUtils.isEmpty(skuDetails)) {
            // The anonymous TypeToken subclass keeps the generic Map<String, SkuDetails> type, so
            // Gson builds SkuDetails values instead of plain maps.
            Type type = new TypeToken<Map<String, SkuDetails>>() {
            }.getType();
            map = new Gson().fromJson(skuDetails, type);
        }

        return map.get(sku);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBillingManager = new BillingManager(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes owned purchases on every resume, but only while the billing client's response
        // code is OK.
        if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            mBillingManager.queryPurchases();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBillingClientSetupFinished() {
        // Setup only flips the flag, so querySkuDetails and initiatePurchaseFlow must be called
        // after this point to have any effect.
        isManagerReady = true;
    }

    protected abstract void updateUi();

    /**
     * The result code is ignored, so the UI refreshes after both successful and failed consumes.
     */
    @Override
    public void onConsumeFinished(String token, int result) {
        updateUi();
    }

    /**
     * Treats the list as everything the user owns: a pro or remove-ads SKU missing from it turns
     * that flag off on the stored user.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        boolean needToUpdateInDb = false;
        boolean isProVersion = false;
        boolean isAdsRemoved = false;
        LocalUser localUser = DataManager.getInstance().getLocalUser();

        // Hint packs are consumed so they can be bought again. This method grants no hints for
        // them.
        for (Purchase purchase : purchases) {
            switch (purchase.getSku()) {
                case Sku.SKU_PRO_VERSION:
                    isProVersion = true;
                    break;
                case Sku.SKU_REMOVE_ADS:
                    isAdsRemoved = true;
                    break;
                case Sku.SKU_HINT_3:
                case Sku.SKU_HINT_10:
                case Sku.SKU_HINT_20:
                case Sku.SKU_HINT_50:
                case Sku.SKU_HINT_150:
                case Sku.SKU_HINT_500:
                    mBillingManager.consumeAsync(purchase.getPurchaseToken(), purchase);
                    break;
            }
        }

        // First time pro appears: a user with 2 hints and 0 gems becomes vip with 7 hints and 200
        // gems.
        if (isProVersion && !localUser.vip) {
            needToUpdateInDb = true;
            localUser.vip = true;
            localUser.hints += 5;
            localUser.gems += 200;
        }

        // Losing pro reverses the same bonus, so 7 hints and 200 gems go back to 2 and 0.
        if (!isProVersion && localUser.vip) {
            needToUpdateInDb = true;
            localUser.vip = false;
            localUser.hints -= 5;
            localUser.gems -= 200;
        }

        if (isAdsRemoved && !localUser.adsRemoved) {
            needToUpdateInDb = true;
            localUser.adsRemoved = true;
        }

        if (!isAdsRemoved && localUser.adsRemoved) {
            needToUpdateInDb = true;
            localUser.adsRemoved = false;
        }

        // Writes only when a flag actually changed, stamping updatedAt first. updateUi runs either
        // way.
        if (needToUpdateInDb) {
            localUser.updatedAt = new Date();
            localUser.save();
        }

        updateUi();
    }

    /**
     * Results arrive asynchronously in the listener and are only persisted, so callers read them
     * later through getPrice or getSkuDetails.
     */
    protected void querySkuDetails() {
        if (mBillingManager != null && isManagerReady) {
            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, Arrays.asList(IN_APP_SKUS),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                            // A failed query or an empty list leaves the previously stored prices
                            // untouched.
                            if (responseCode != BillingClient.BillingResponse.OK) {
                                Log.w(TAG, "Unsuccessful query for type: " + BillingClient.SkuType.INAPP
                                        + ". Error code: " + responseCode);
                            } else if (skuDetailsList != null
                                    && skuDetailsList.size() > 0) {
                                savePrices(skuDetailsList);
                            }
                        }
                    });
        }
    }

    /**
     * Replaces the stored map as a whole, so an SKU missing from this response is dropped. For
     * duplicate SKUs the last entry wins, and apply writes in the background.
     */
    private void savePrices(List<SkuDetails> skuDetailsList) {
        Map<String, SkuDetails> map = new HashMap<>();
        for (SkuDetails details : skuDetailsList) {
            map.put(details.getSku(), details);
        }
        String skuDetails = new Gson().toJson(map);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(PREF_SKU_DETAILS, skuDetails)
                .apply();
    }

    /**
     * Same lookup as getSkuDetails, but returns the formatted price string, or an empty string
     * when no details are stored for the SKU.
     */
    public String getPrice(String sku) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String skuDetails = sharedPref.getString(PREF_SKU_DETAILS, "");
        Map<String, SkuDetails> map = new HashMap<>();
        if (!TextUtils.isEmpty(skuDetails)) {
            Type type = new TypeToken<Map<String, SkuDetails>>() {
            }.getType();
            map = new Gson().fromJson(skuDetails, type);
        }

        return map.get(sku) == null ? "" : map.get(sku).getPrice();
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Sku.SKU_REMOVE_ADS, Sku.SKU_PRO_VERSION, Sku.SKU_HINT_3, Sku.SKU_HINT_10, Sku.SKU_HINT_20,
            Sku.SKU_HINT_50, Sku.SKU_HINT_150, Sku.SKU_HINT_500})
    public @interface Sku {
        String SKU_REMOVE_ADS = "removeads";

        String SKU_PRO_VERSION = "proversion";
        String SKU_HINT_3 = "1dollar";
        String SKU_HINT_10 = "2dollar";
        String SKU_HINT_20 = "3dollar";
        String SKU_HINT_50 = "5dollar";
        String SKU_HINT_150 = "10dollar";
        String SKU_HINT_500 = "25dollar";
    }
}

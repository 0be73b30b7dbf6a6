/*
 * Shows the main menu: a star panel with current and attainable stars, and buttons for the pack
 * screen, the store rating page, a settings dialog and a hint shop. The view binder wires the
 * bound fields and click handlers before onCreate fills the star panel. Purchases use the
 * inherited billing flow: once billing setup finishes, SKU details are queried, and the shop
 * dialog passes a chosen item to initiatePurchaseFlow. Dialogs are kept in fields so onDestroy can
 * dismiss them.
 */
package com.jalsario.plumber.puzzle.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.dialog.DialogPurchaseHints;
import com.jalsario.plumber.puzzle.dialog.DialogSettings;
import com.jalsario.plumber.puzzle.utils.Analytics;
import com.jalsario.reminder.Reminder;

import io.perpet.crosspromolib.CrossPromo;

import java.util.Locale;

public class MenuActivity extends PurchaseActivity {

    private static final String LAUNCHES_COUNT = "launches_count";
    private static final int FULL_SCREEN_BANNER_SHOW_INTERVAL = 10;
    private static final int MAX_POSSIBLE_STARS = 300;

    @BindView(R.id.menu_root_layout)
    ViewGroup mRoot;
    @BindView(R.id.menu_play_button)
    ImageView mPlayBtn;
    @BindView(R.id.menu_rate_button)
    ImageView mRateBtn;
    @BindView(R.id.menu_settings_button)
    ImageView mSettingsBtn;
    @BindView(R.id.menu_current_stars)
    TextView mTotalStars;

    private DialogSettings mSettingsDialog;
    private DialogPurchaseHints mShopDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_menu;
    }

    @Override
    protected void updateUi() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean fromSplash = getIntent().getBooleanExtra("from_splash", false);

        Reminder.checkForNotificationOpen(this);

        if (fromSplash) {
            // Posted on the root view to run 800 ms later, and only when started with the
            // from_splash extra; the isFinishing check keeps the interstitial from opening over an
            // activity that has begun closing in the meantime.
            mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        CrossPromo.showInterstitialOnStart(MenuActivity.this, true);
                    }
                }
            }, 800);
        }

        setupInfoPanel();
    }

    private void setupInfoPanel() {
        // The relax pack's total is divided by 3 before summing, while the other four totals are
        // added whole: relax 90 and 60 for each other pack gives 30 + 240 = 270 as the attainable
        // figure.
        int starsForRelaxPack = DataManager.getInstance().getPackTotalStars(DataManager.RELAX_PACK_NUMBER) / 3;
        int starsForSimplePack = DataManager.getInstance().getPackTotalStars(DataManager.SIMPLE_PACK_NUMBER);
        int starsForNormalPack = DataManager.getInstance().getPackTotalStars(DataManager.NORMAL_PACK_NUMBER);
        int starsForExtraPack = DataManager.getInstance().getPackTotalStars(DataManager.EXTRA_PACK_NUMBER);
        int starsForHardPack = DataManager.getInstance().getPackTotalStars(DataManager.HARD_PACK_NUMBER);

        int totalStars = starsForRelaxPack + starsForSimplePack + starsForNormalPack
                + starsForExtraPack + starsForHardPack;
        // Rendered as current/attainable with the default locale's digits, for example "42/270".
        mTotalStars.setText(String.format(Locale.getDefault(), "%d/%d",
                DataManager.getInstance().getCurrentTotalStars(), totalStars));
    }

    @OnClick(R.id.menu_play_button)
    void onPlayClick() {
        // The inherited flag is cleared before moving to another screen of this app and set before
        // leaving for the store or backing out.
        mIsStopMusic = false;
        startActivity(new Intent(this, PackActivity.class));
        overridePendingTransition(R.anim.push_start_in, R.anim.push_start_out);
        // Finishing the menu keeps only one of the menu and pack screens on the back stack,
        // because PackActivity's back handler starts a new menu.
        finish();
    }

    @OnClick(R.id.menu_rate_button)
    void onRateClick() {
        Analytics.logEvent("RateUs","Google Play Opened from Main Menu");
        // The store app's market: scheme is tried first. If no app handles it, the
        // ActivityNotFoundException is caught and the web store page for the same package opens
        // instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        mIsStopMusic = true;
    }

    @OnClick(R.id.menu_settings_button)
    void onSettingsClick() {
        Analytics.logEvent("MainScreen","Settings Opened");
        mSettingsDialog = new DialogSettings(this);
        mSettingsDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that no dialog window stays attached to the
        // destroyed activity.
        if (mSettingsDialog != null && mSettingsDialog.isShowing()) {
            mSettingsDialog.dismiss();
        }
        if (mShopDialog != null && mShopDialog.isShowing()) {
            mShopDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBillingClientSetupFinished() {
        super.onBillingClientSetupFinished();
        // SKU details are requested only after the inherited billing setup reports that it has
        // finished.
        querySkuDetails();
    }

    @OnClick(R.id.menu_shop_button)
    void onShopClick() {
        // The method reference passes this activity's inherited initiatePurchaseFlow to the dialog
        // as its purchase callback.
        mShopDialog = new DialogPurchaseHints(this, this::initiatePurchaseFlow);
        mShopDialog.show();
    }

    @Override
    public void onBackPressed() {
        mIsStopMusic = true;
        super.onBackPressed();
    }
}

/*
 * Shows the level packs in a two-column grid and decides what a tap on an entry does. getPacks
 * builds the list from stored star counts and marks a pack locked when the player's total stars
 * are below its unlock threshold; the adapter reports taps through mPackClickListener. A tap on a
 * locked pack opens a dialog showing the missing stars. Otherwise startLevelsMap opens the level
 * map or, for negative promo numbers, another app's store page. Both system back and the on-screen
 * back button start a new MenuActivity and finish this one.
 */
package com.jalsario.plumber.puzzle.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.adapter.PackAdapter;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.dialog.DialogMoreStars;
import com.jalsario.plumber.puzzle.model.PackData;
import com.jalsario.plumber.puzzle.utils.Analytics;

import java.util.ArrayList;
import java.util.List;

public class PackActivity extends PurchaseActivity {

    /**
     * Store ids with a referrer query appended; the whole string follows id= in the store URL, so
     * the referrer becomes part of that query.
     */
    public static final String BLOCK_PUZZLE_JEWELS_PACKAGE = "com.jalsario.block.puzzle.jewel&referrer=utm_source%3DPipeline";
    private static final String BLOCK_PUZZLE_PACKAGE = "com.block.puzzle.jalsario&referrer=utm_source%3DPipeline";
    private static final String SMART_PACKAGE = "com.jalsario.smart.brain.games&referrer=utm_source%3DPlumber";
    private static final String PIPELINE_PACKAGE = "com.jalsario.pipepuzzle&referrer=utm_source%3DPipeline";
    private static final String MAD_BALL_PACKAGE = "com.jalsario.madball.game&referrer=utm_source%3DPipeline";
    private static final int STARS_COUNT_TO_UNLOCK_PACK = 100;

    /**
     * Compared with the player's total stars using a strict less-than: with 150 stars the normal
     * pack is open, and with 149 it is locked and the dialog asks for 1 more.
     */
    public static final int SIMPLE_PACK_UNLOCK_STARS = 0;
    public static final int NORMAL_PACK_UNLOCK_STARS = 150;
    public static final int EXTRA_PACK_UNLOCK_STARS = 250;
    public static final int HARD_PACK_UNLOCK_STARS = 500;

    /**
     * Negative numbers mark entries that are not level packs; startLevelsMap sends these five
     * numbers to the store.
     */
    public static final int PACK_MAD_BALL_PROMO_NUMBER = -4;
    public static final int PACK_PIPELINE_PROMO_NUMBER = -3;
    public static final int PACK_BLOCK_PUZZLE_PROMO_NUMBER = -5;
    public static final int PACK_SMART_PROMO_NUMBER = -1;
    public static final int PACK_BLOCK_PUZZLE_JEWELS_PROMO_NUMBER = -6;
    private static final int PACK_COMING_SOON_NUMBER = -2;

    @BindView(R.id.pack_recycler_view)
    RecyclerView mRecyclerView;

    private DialogMoreStars mLockedPackDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pack;
    }

    @Override
    protected void updateUi() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView.setHasFixedSize(true);

        // With two columns, the six entries from getPacks fill three rows: simple and normal, then
        // promo and extra, then hard and relax.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);

        PackAdapter adapter = new PackAdapter(this, getPacks(), mPackClickListener);
        mRecyclerView.setAdapter(adapter);
    }

    private List<PackData> getPacks() {
        // This one read of the star total decides every locked flag in the list.
        int totalStars = DataManager.getInstance().getTotalStars();
        List<PackData> packs = new ArrayList<>();

        int relaxTotalStars = DataManager.getInstance().getPackTotalStars(DataManager.RELAX_PACK_NUMBER);
        // Each pack gets its earned and attainable stars and a description formatted with a third
        // of its attainable stars, so 90 attainable gives 30; the relax pack is never marked
        // locked.
        PackData relaxPack = new PackData(PackData.PACK_TYPE_RIGHT_NORMAL, DataManager.RELAX_PACK_NUMBER,
                getString(R.string.relax_pack_name), String.format(getString(R.string.normal_pack_description), relaxTotalStars / 3),
                DataManager.getInstance().getPackStars(DataManager.RELAX_PACK_NUMBER), relaxTotalStars, false);
        int simpleTotalStars = DataManager.getInstance().getPackTotalStars(DataManager.SIMPLE_PACK_NUMBER);
        PackData simplePack = new PackData(PackData.PACK_TYPE_LEFT_NORMAL, DataManager.SIMPLE_PACK_NUMBER,
                getString(R.string.simple_pack_name), String.format(getString(R.string.normal_pack_description), simpleTotalStars / 3),
                DataManager.getInstance().getPackStars(DataManager.SIMPLE_PACK_NUMBER), simpleTotalStars, totalStars < SIMPLE_PACK_UNLOCK_STARS);
        int normalTotalStars = DataManager.getInstance().getPackTotalStars(DataManager.NORMAL_PACK_NUMBER);
        PackData normalPack = new PackData(PackData.PACK_TYPE_RIGHT_NORMAL, DataManager.NORMAL_PACK_NUMBER,
                getString(R.string.normal_pack_name), String.format(getString(R.string.normal_pack_description), normalTotalStars / 3),
                DataManager.getInstance().getPackStars(DataManager.NORMAL_PACK_NUMBER), normalTotalStars, totalStars < NORMAL_PACK_UNLOCK_STARS);
        int extraTotalStars = DataManager.getInstance().getPackTotalStars(DataManager.EXTRA_PACK_NUMBER);
        PackData extraPack = new PackData(PackData.PACK_TYPE_RIGHT_NORMAL, DataManager.EXTRA_PACK_NUMBER,
                getString(R.string.extra_pack_name), String.format(getString(R.string.normal_pack_description), extraTotalStars / 3),
                DataManager.getInstance().getPackStars(DataManager.EXTRA_PACK_NUMBER), extraTotalStars, totalStars < EXTRA_PACK_UNLOCK_STARS);
        int hardTotalStars = DataManager.getInstance().getPackTotalStars(DataManager.HARD_PACK_NUMBER);
        PackData hardPack = new PackData(PackData.PACK_TYPE_LEFT_NORMAL, DataManager.HARD_PACK_NUMBER,
                getString(R.string.hard_pack_name), String.format(getString(R.string.normal_pack_description), hardTotalStars / 3),
                DataManager.getInstance().getPackStars(DataManager.HARD_PACK_NUMBER), hardTotalStars, totalStars < HARD_PACK_UNLOCK_STARS);

        // The promo entry carries no texts or stars; the tap handler uses its negative number to
        // send the player to the store.
        PackData smart = new PackData(PackData.PACK_TYPE_PROMO, PACK_SMART_PROMO_NUMBER, "" ,"",
                0, 0, false);

        // List order is display order and does not follow the pack numbers; the promo entry sits
        // third.
        packs.add(simplePack);
        packs.add(normalPack);
        packs.add(smart);
        packs.add(extraPack);
        packs.add(hardPack);
        packs.add(relaxPack);

        return packs;
    }

    @Override
    public void onBackPressed() {
        // Cleared because the next screen belongs to this app, matching the menu's handling of the
        // same inherited flag.
        mIsStopMusic = false;
        startActivity(new Intent(this, MenuActivity.class));
        overridePendingTransition(R.anim.push_back_in, R.anim.push_back_out);
        // Finishing here while starting a new menu keeps only one of the two screens on the back
        // stack.
        finish();
    }

    private PackAdapter.PackListener mPackClickListener = new PackAdapter.PackListener() {
        @Override
        public void onPackSelected(int packNumber, int packType) {
            // Each check pairs one pack number with its own threshold, and the dialog receives the
            // shortfall: 120 stars on the normal pack gives 150 - 120 = 30.
            DialogMoreStars dialog = null;
            // Read again at tap time, so this check decides access even if stars have changed
            // since the cards were built.
            int totalStars = DataManager.getInstance().getTotalStars();
            if (packNumber == DataManager.SIMPLE_PACK_NUMBER && totalStars < SIMPLE_PACK_UNLOCK_STARS) {
                dialog = new DialogMoreStars(PackActivity.this, getString(R.string.simple_pack_name), SIMPLE_PACK_UNLOCK_STARS - totalStars);
            }
            if (packNumber == DataManager.NORMAL_PACK_NUMBER && totalStars < NORMAL_PACK_UNLOCK_STARS) {
                dialog = new DialogMoreStars(PackActivity.this, getString(R.string.normal_pack_name), NORMAL_PACK_UNLOCK_STARS - totalStars);
            }
            if (packNumber == DataManager.EXTRA_PACK_NUMBER && totalStars < EXTRA_PACK_UNLOCK_STARS) {
                dialog = new DialogMoreStars(PackActivity.this, getString(R.string.extra_pack_name), EXTRA_PACK_UNLOCK_STARS - totalStars);
            }
            if (packNumber == DataManager.HARD_PACK_NUMBER && totalStars < HARD_PACK_UNLOCK_STARS) {
                dialog = new DialogMoreStars(PackActivity.this, getString(R.string.hard_pack_name), HARD_PACK_UNLOCK_STARS - totalStars);
            }
            // No dialog means the pack is unlocked or has no threshold (the relax and promo
            // entries), so the tap goes on to startLevelsMap.
            if (dialog != null) {
                dialog.show();
            } else {
                startLevelsMap(packNumber, packType);
            }
        }
    };

    /**
     * Non-negative numbers open the level map and the five promo numbers open a store page; any
     * other number, such as the coming-soon value -2, matches neither branch and the tap does
     * nothing.
     */
    private void startLevelsMap(int packNumber, int packType) {
        // Level packs go to the map through the "play_level_pack" extra. packType is not
        // used here.
        if (packNumber >= 0) {
            Analytics.logEvent("MapScreen","Pack selected " + packNumber);
            mIsStopMusic = false;
            Intent intent = new Intent(PackActivity.this, LevelsActivity.class);
            intent.putExtra("play_level_pack", packNumber);
            // The startActivity overload that takes an options Bundle exists from API 16, so older
            // devices open the map without the fade animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(PackActivity.this,
                        android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            } else {
                startActivity(intent);
            }
            finish();
        } else if (packNumber == PACK_SMART_PROMO_NUMBER || packNumber == PACK_PIPELINE_PROMO_NUMBER ||
                packNumber == PACK_MAD_BALL_PROMO_NUMBER || packNumber == PACK_BLOCK_PUZZLE_PROMO_NUMBER ||
                packNumber == PACK_BLOCK_PUZZLE_JEWELS_PROMO_NUMBER) {
            // The enclosing condition lists the same five numbers as the switch cases, so one case
            // always assigns a package name.
            String packageName = null;
            switch (packNumber) {
                case PACK_PIPELINE_PROMO_NUMBER:
                    Analytics.logEvent("Promo","Pipeline Opened from Pack Menu");
                    packageName = PIPELINE_PACKAGE;
                    break;
                case PACK_MAD_BALL_PROMO_NUMBER:
                    Analytics.logEvent("Promo","Mad Ball Opened from Pack Menu");
                    packageName = MAD_BALL_PACKAGE;
                    break;
                case PACK_BLOCK_PUZZLE_PROMO_NUMBER:
                    Analytics.logEvent("Promo","Block Puzzle Opened from Pack Menu");
                    packageName = BLOCK_PUZZLE_PACKAGE;
                    break;
                case PACK_BLOCK_PUZZLE_JEWELS_PROMO_NUMBER:
                    Analytics.logEvent("Promo","Block Puzzle Jewels Opened from Pack Menu");
                    packageName = BLOCK_PUZZLE_JEWELS_PACKAGE;
                    break;
                case PACK_SMART_PROMO_NUMBER:
                    Analytics.logEvent("Promo","Smart  Opened from Pack Menu");
                    packageName = SMART_PACKAGE;
                    break;
                default:
            }
            // Uses the same fallback as the menu's rate button: the market: scheme first, then the
            // web store page when no app handles it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    @OnClick(R.id.activity_pack_back_button)
    void onPackBackClick() {
        // Delegates to onBackPressed so the on-screen button and system back take the same path to
        // the menu.
        onBackPressed();
    }
}

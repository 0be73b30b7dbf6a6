/*
 * Leaderboard screen for the daily mission, with one tab for today's top and one for the all-time
 * top. A tab click marks that tab selected and disabled, shows a loading dialog and asks
 * DailyMissionManager for its list. The response replaces the RecyclerView's adapter with a fresh
 * MissionTopAdapter. The day tab loads as soon as the screen is created, and back returns to the
 * main menu.
 */
package com.jalsario.plumber.puzzle.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.adapter.MissionTopAdapter;
import com.jalsario.plumber.puzzle.api.local.DailyMissionManager;
import com.jalsario.plumber.puzzle.api.network.model.MissionUserTop;
import com.jalsario.plumber.puzzle.ui.LoadingDialog;

import java.util.List;

public class DailyMissionTopActivity extends PurchaseActivity {

    /**
     * Intent extra name read as a boolean flag. DailyMissionMenuActivity sets it to true on game
     * intents it builds for the daily mission.
     */
    public static final String DAILY_MISSION_KEY = "daily_mission_key";

    @BindView(R.id.mission_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.top_day)
    TextView mTopDay;
    @BindView(R.id.top_all)
    TextView mTopAll;

    private LinearLayoutManager mLayoutManager;
    private MissionTopAdapter mAdapter;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opens on the day tab by calling its click handler directly, which also sends the first
        // request.
        onTopDayClick();
    }

    /**
     * A new layout manager and adapter are built on every response, so switching tabs replaces the
     * whole list rather than updating it.
     */
    private void setupRecyclerView(List<MissionUserTop> top) {
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mAdapter = new MissionTopAdapter(this, top);
        mRecyclerView.setAdapter(mAdapter);
    }

    @OnClick(R.id.top_day)
    void onTopDayClick() {
        // The active tab is disabled so it cannot be clicked again, and the other tab is
        // re-enabled.
        mTopDay.setSelected(true);
        mTopDay.setEnabled(false);
        mTopAll.setSelected(false);
        mTopAll.setEnabled(true);

        // Each request replaces the field with a new dialog, and that newest dialog is the one the
        // callbacks and onDestroy dismiss.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        DailyMissionManager.getInstance().getTopDay(new DailyMissionManager.MissionListener() {
            @Override
            public void onMissionAvailable() {
                // do nothing in this method
            }

            @Override
            public void onTopResponse(List<MissionUserTop> top) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                setupRecyclerView(top);
            }

            // On failure only the dialog closes. The list keeps what the previous tab showed, or
            // stays empty on the first load.
            @Override
            public void onError() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Mirror of onTopDayClick for the all-time list, with the tab states swapped.
     */
    @OnClick(R.id.top_all)
    void onTopAllClick() {
        mTopDay.setSelected(false);
        mTopDay.setEnabled(true);
        mTopAll.setSelected(true);
        mTopAll.setEnabled(false);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        DailyMissionManager.getInstance().getTopAll(new DailyMissionManager.MissionListener() {
            @Override
            public void onMissionAvailable() {
                // do nothing in this method
            }

            @Override
            public void onTopResponse(List<MissionUserTop> top) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                setupRecyclerView(top);
            }

            @Override
            public void onError() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back starts MenuActivity and finishes this screen. Options need API 16, so older devices
        // get no fade.
        Intent intent = new Intent(this, MenuActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        } else {
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // A tab still loading leaves its dialog open; it must not outlive the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_daily_mission_top;
    }

    @Override
    protected void updateUi() {

    }
}

/*
 * Menu screen for the daily mission: play starts the current mission's game, the top button opens
 * the mission leaderboard, and back returns to the main menu. Playing asks DailyMissionManager to
 * prepare the mission behind a loading dialog. Only when the manager reports the mission available
 * does this screen start the game for the mission's pack and close itself. The loadingDialog field
 * is shared by the click handler, the listener callbacks and onDestroy.
 */
package com.jalsario.plumber.puzzle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.api.local.DailyMissionManager;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.network.model.MissionUserTop;
import com.jalsario.plumber.puzzle.games.ExtraGameActivity;
import com.jalsario.plumber.puzzle.games.NormalGameActivity;
import com.jalsario.plumber.puzzle.ui.LoadingDialog;

import java.util.List;

public class DailyMissionMenuActivity extends PurchaseActivity {

    @BindView(R.id.mission_menu_background)
    ImageView mBackground;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.mission_menu_play_button)
    void onPlayClick() {
        // A completed mission is not replayed: the user only sees a toast, and no request is made.
        if (DailyMissionManager.getInstance().isMissionCompleted()) {
            Toast.makeText(this, R.string.mission_completed, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // On error the dialog closes and the user stays on this menu to try again. onTopResponse
        // plays no part in this flow.
        DailyMissionManager.getInstance().initCurrentMission(new DailyMissionManager.MissionListener() {
            @Override
            public void onTopResponse(List<MissionUserTop> top) {
                // do nothing here
            }

            @Override
            public void onMissionAvailable() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The intent comes from the pack the manager reports after loading, not from
                // anything chosen on this screen.
                startActivity(getDailyMissionIntent(DailyMissionMenuActivity.this, DailyMissionManager.getInstance().getCurrentPack()));
                finish();
            }

            @Override
            public void onError() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @OnClick(R.id.mission_menu_top)
    void onTopClick() {
        Intent intent = new Intent(DailyMissionMenuActivity.this, DailyMissionTopActivity.class);
        // startActivity with an options bundle needs API 16, so older devices open the leaderboard
        // without the fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        } else {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Maps a pack number to its game activity and sets the DAILY_MISSION_KEY extra to true. Any
     * pack other than the extra pack, unknown values included, opens NormalGameActivity; for
     * example EXTRA_PACK_NUMBER gives ExtraGameActivity with the flag set.
     */
    public static Intent getDailyMissionIntent(Context context, int levelPack) {
        Intent intent;
        switch (levelPack) {
            case DataManager.NORMAL_PACK_NUMBER:
                intent = new Intent(context, NormalGameActivity.class);
                break;
            case DataManager.EXTRA_PACK_NUMBER:
                intent = new Intent(context, ExtraGameActivity.class);
                break;
            default:
                intent = new Intent(context, NormalGameActivity.class);
                break;
        }
        intent.putExtra(DailyMissionTopActivity.DAILY_MISSION_KEY, true);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back always starts MenuActivity and finishes this screen, instead of popping the back
        // stack.
        Intent intent = new Intent(this, MenuActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        } else {
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_daily_mission_menu;
    }

    @Override
    protected void updateUi() {

    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed so it does not outlive the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}

/*
 * Shows one pack's levels as a six-column grid and launches the game activity for the level the
 * user taps. initLevelMap reads the pack's levels from DataManager, sorts them by number and pads
 * the grid with placeholder cells. It then scrolls near the highest starred level and, when a
 * Facebook token exists, overlays friends' progress: first from the local cache, then from the
 * server. Tapping a level or pressing back starts the next screen with music still playing and
 * finishes this one.
 */
package com.jalsario.plumber.puzzle.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import butterknife.BindView;

import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.adapter.LevelAdapter;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.network.model.FacebookFriend;
import com.jalsario.plumber.puzzle.api.network.model.body.FacebookProgressBody;
import com.jalsario.plumber.puzzle.games.ExtraGameActivity;
import com.jalsario.plumber.puzzle.games.HardGameActivity;
import com.jalsario.plumber.puzzle.games.NormalGameActivity;
import com.jalsario.plumber.puzzle.games.RelaxGameActivity;
import com.jalsario.plumber.puzzle.games.SimpleGameActivity;
import com.jalsario.plumber.puzzle.model.GameLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LevelsActivity extends BaseActivity {

    public static final int ITEM_MARGIN_TOP = 26;
    public static final int ITEM_MARGIN_BOTTOM = 16;

    /**
     * Compared with the parity of the number of full rows; see the padding in initLevelMap.
     */
    public static final int EVEN_ROW = 1;
    /**
     * Level number given to the placeholder cells that pad the grid.
     */
    public static final int EMPTY_LEVEL_NUMBER = 5000;
    public static final int LEVELS_COLUMN_COUNT = 6;
    /**
     * Pack number from the play_level_pack extra, 0 if absent. It chooses the level data, the game
     * activity and the friends request.
     */
    private int mLevelPack;

    @BindView(R.id.map_container)
    RecyclerView mRecyclerView;

    private LevelAdapter.LevelChooserListener mLevelClickListener = new LevelAdapter.LevelChooserListener() {
        @Override
        public void onLevelSelected(GameLevel gameLevel) {
            // Keeps BaseActivity.onPause from stopping the background music while the game screen
            // opens.
            mIsStopMusic = false;
            Intent intent = getGameIntent(mLevelPack);
            intent.putExtra("play_level_number", String.valueOf(gameLevel.getLevelNumber()));
            // The stage counts blocks of 20 level numbers starting at 1: level 19 gives 19 / 20 +
            // 1 = 1, level 20 gives 2, and level 45 gives 3.
            intent.putExtra("play_stage_number", (gameLevel.getLevelNumber() / 20) + 1);
            intent.putExtra("play_level_pack", mLevelPack);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(LevelsActivity.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            } else {
                startActivity(intent);
            }
            finish();
        }
    };

    /**
     * Any value that matches none of the five pack constants opens NormalGameActivity.
     */
    public Intent getGameIntent(int levelPack) {
        Intent intent;
        switch (levelPack) {
            case DataManager.RELAX_PACK_NUMBER:
                intent = new Intent(this, RelaxGameActivity.class);
                break;
            case DataManager.SIMPLE_PACK_NUMBER:
                intent = new Intent(this, SimpleGameActivity.class);
                break;
            case DataManager.NORMAL_PACK_NUMBER:
                intent = new Intent(this, NormalGameActivity.class);
                break;
            case DataManager.EXTRA_PACK_NUMBER:
                intent = new Intent(this, ExtraGameActivity.class);
                break;
            case DataManager.HARD_PACK_NUMBER:
                intent = new Intent(this, HardGameActivity.class);
                break;
            default:
                intent = new Intent(this, NormalGameActivity.class);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLevelPack = getIntent().getIntExtra("play_level_pack", 0);
        initLevelMap();
    }

    private void initLevelMap() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        mRecyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(this, LEVELS_COLUMN_COUNT);
        mRecyclerView.setLayoutManager(layoutManager);

        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        params.width = width;
        mRecyclerView.setLayoutParams(params);

        Map<String, GameLevel> gameLevelMap = DataManager.getInstance().getGameLevelsMap(mLevelPack);
        List<GameLevel> gameLevels = new ArrayList<>();

        int userLevel = 0;

        // Null entries are skipped, and the map's order does not matter because the list is sorted
        // by level number afterwards. userLevel ends as the largest key whose level has at least
        // one star, or 0 if none does. Keys must be numeric strings, since Integer.parseInt throws
        // otherwise.
        for (String key : gameLevelMap.keySet()) {
            if (gameLevelMap.get(key) != null) {

                GameLevel level = gameLevelMap.get(key);
                gameLevels.add(level);
                if (level.getStars() > 0 && userLevel < Integer.parseInt(key)) {
                    userLevel = Integer.parseInt(key);
                }
            }
        }

        // Sort the new list.
        Collections.sort(gameLevels, (level1, level2) -> level1.getLevelNumber() > level2.getLevelNumber() ? 1 : -1);

        // Padding is added only when the number of full rows is odd, and it is 6 minus the size of
        // the last partial row. 45 levels give 7 full rows, so 6 - 45 % 6 = 3 placeholders make
        // 48. 40 levels give 6 full rows, so none are added. 42 levels give 7 full rows and no
        // partial row, so a whole row of 6 is added.
        if (gameLevels.size() / LEVELS_COLUMN_COUNT % 2 == EVEN_ROW) {
            int emptyViewCount = gameLevels.size() % LEVELS_COLUMN_COUNT;
            int itemCount = LEVELS_COLUMN_COUNT - emptyViewCount;
            // One placeholder object is added repeatedly, so every padding cell shares it.
            GameLevel emptyLevel = new GameLevel();
            emptyLevel.setLevelNumber(EMPTY_LEVEL_NUMBER);
            for (int counter = 0; counter < itemCount; counter++) {
                gameLevels.add(emptyLevel);
            }
        }

        LevelAdapter adapter = new LevelAdapter(this, gameLevels, mLevelClickListener, mLevelPack);
        mRecyclerView.setAdapter(adapter);

        // The grid scrolls only when the highest starred level is past the first two rows (above
        // 12), and then to position userLevel - 6. For example, userLevel 30 scrolls to position
        // 24.
        if (userLevel > 2 * LEVELS_COLUMN_COUNT) {
            mRecyclerView.scrollToPosition(userLevel - LEVELS_COLUMN_COUNT);
        }

        // With a token and a connection, cached friends' progress is shown first, so friends
        // appear while the request runs.
        if (!TextUtils.isEmpty(DataManager.getInstance().getLocalUser().facebookToken) && App.getInstance().isNetworkAvailable()) {
            updateFacebookFriends(DataManager.getInstance().getFacebookFriends(this, mLevelPack));
        }

        // The request is sent whenever a token is present, without the network check above.
        // Failures are ignored and the cached data stays on screen.
        if (!TextUtils.isEmpty(DataManager.getInstance().getLocalUser().facebookToken)) {
            App.getInstance().getService().getFriendsProgress(new FacebookProgressBody(mLevelPack)).enqueue(new Callback<Map<String, List<FacebookFriend>>>() {
                @Override
                public void onResponse(Call<Map<String, List<FacebookFriend>>> call, Response<Map<String, List<FacebookFriend>>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // A reply that arrives after the activity starts finishing is dropped
                        // without being saved. Retrofit delivers this callback on the main thread,
                        // so the adapter can be updated directly.
                        if (!isFinishing()) {
                            DataManager.getInstance().saveFacebookFriends(LevelsActivity.this, mLevelPack, response.body());
                            updateFacebookFriends(response.body());
                        }
                    }

                }

                @Override
                public void onFailure(Call<Map<String, List<FacebookFriend>>> call, Throwable t) {

                }
            });
        }
    }

    private void updateFacebookFriends(Map<String, List<FacebookFriend>> friends) {
        ((LevelAdapter) mRecyclerView.getAdapter()).setUserFriends(friends);
    }

    @Override
    public void onBackPressed() {
        mIsStopMusic = false;
        Intent intent = new Intent(this, PackActivity.class);
        // CLEAR_TOP returns to an existing PackActivity in the task and removes the activities
        // above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        } else {
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_levels;
    }
}

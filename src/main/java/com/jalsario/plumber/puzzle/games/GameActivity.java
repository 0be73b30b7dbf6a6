/*
 * Runs one puzzle level on screen for the per-pack game screens, which supply the board view
 * through getGameView. onCreate picks the level either from the daily mission store or from the
 * pack's level map, then after the first layout builds the board, fills the top panel and runs the
 * menu hook. The board reports back through the GameListener callbacks, which count moves, place
 * the field and pipe views, draw spark and dead-end effects and end the level. Ending a level runs
 * a chain of dialogs toward retry, the next level or the map, with the end dialog's buttons and
 * the replay button routed through showAdsIfNeeded by an ad-type code. mLevelStates, mMovesCount
 * and mMaxMovesCount are shared by all these paths and reset on restart.
 */
package com.jalsario.plumber.puzzle.games;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.activity.DailyMissionTopActivity;
import com.jalsario.plumber.puzzle.activity.LevelsActivity;
import com.jalsario.plumber.puzzle.activity.MenuActivity;
import com.jalsario.plumber.puzzle.activity.PurchaseActivity;
import com.jalsario.plumber.puzzle.ads.AdCloseListener;
import com.jalsario.plumber.puzzle.ads.AdMobWrapper;
import com.jalsario.plumber.puzzle.ads.AdsWrapper;
import com.jalsario.plumber.puzzle.api.local.DailyMissionManager;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.local.model.LocalUser;
import com.jalsario.plumber.puzzle.dialog.DialogBuyMoves;
import com.jalsario.plumber.puzzle.dialog.DialogEndLevel;
import com.jalsario.plumber.puzzle.dialog.DialogGifts;
import com.jalsario.plumber.puzzle.dialog.DialogPurchaseHints;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.GameLevel;
import com.jalsario.plumber.puzzle.ui.BaseGame;
import com.jalsario.plumber.puzzle.utils.Analytics;
import com.jalsario.plumber.puzzle.utils.AnimationUtils;
import com.jalsario.plumber.puzzle.utils.AppRater;
import com.jalsario.plumber.puzzle.utils.DialogUtils;
import com.jalsario.plumber.puzzle.utils.GameImages;
import com.jalsario.plumber.puzzle.utils.SoundUtils;
import com.jalsario.plumber.puzzle.utils.answer_checker.AnswerCheckUtils;
import com.jalsario.plumber.puzzle.utils.answer_checker.DeadEndCell;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Inherits getPrice, initiatePurchaseFlow, mIsStopMusic and the layout hook from PurchaseActivity,
 * which is why those names are used here without a declaration.
 */
public abstract class GameActivity extends PurchaseActivity implements BaseGame.GameListener {

    public static final String SCENARIO_P1_ADMOB = "ca-app-pub-0000000000000000/0000000001";
    public static final String SCENARIO_P2_ADMOB = "ca-app-pub-0000000000000000/0000000002";
    public static final String SCENARIO_P3_ADMOB = "ca-app-pub-0000000000000000/0000000003";
    private static final String PREF_COUNT_BEFORE_ADS = "CountBeforeAd";
    private static final String PREF_ADS_LAST_NUMBER = "CountBeforeAdLastNumber";
    private static final int ADS_BEFORE5_FIRST = 5;
    /**
     * Codes for the action waiting on an ad; mSelectedAdType holds one, and both
     * handleInterstitialClosed and showAdsIfNeeded map codes 1 to 4 to the same four click
     * listeners, with 0 meaning nothing is pending.
     */
    private static final int ADS_TYPE_NONE = 0;
    private static final int ADS_TYPE_RETRY_LEVEL_FROM_DIALOG = 1;
    private static final int ADS_TYPE_NEXT_LEVEL = 2;
    private static final int ADS_TYPE_RETRY_LEVEL_FROM_MENU = 3;
    private static final int ADS_TYPE_HOME = 4;

    /**
     * How long, in milliseconds, the correct path stays visible after a hint before the board
     * hides it and the hint button becomes clickable again.
     */
    private static final long SHOW_ANSWER_DURATION = 4000;

    /**
     * Length in milliseconds of the slide of the top controls and the fade of the board when a
     * level ends or the controls return.
     */
    private static final long END_GAME_ANIMATION_DURATION = 400;

    /**
     * Two-letter country codes checked by isT1; they are upper case to match the upper-cased
     * network code and Locale.getCountry.
     */
    private static final List<String> T1_COUNTRIES = Arrays.asList(
            "US", "FR", "DE", "ES", "BE", "CA", "AU", "NZ", "AT", "IE", "CH", "GB", "IT", "SE", "NO", "UK", "FI"
    );

    /**
     * Top-level container; the dead-end markers and sparks are added here with margins taken from
     * window coordinates.
     */
    @BindView(R.id.root)
    protected ViewGroup root;

    @BindView(R.id.game_menu_background)
    ImageView mTopPanel;

    /**
     * Holds the board, its shadow and the long side pipes; the field callbacks insert into it at
     * set indices and removeGameField takes them out by tag.
     */
    @BindView(R.id.play_container)
    protected RelativeLayout mContainer;

    @BindView(R.id.game_back_image)
    ImageView backButton;

    @BindView(R.id.game_replay_image)
    ImageView restartButton;

    @BindView(R.id.game_moves)
    ViewGroup movesContainer;

    @BindView(R.id.game_level_number)
    TextView mLevelNumber;

    @BindView(R.id.moves_left)
    TextView mMoves;

    @BindView(R.id.game_background)
    ImageView background;

    @BindView(R.id.background_trees)
    ImageView backgroundTrees;

    @BindView(R.id.game_menu_container)
    protected LinearLayout mRightPanelContainer;

    @BindView(R.id.menu_hint_counter)
    TextView mHintsCount;

    @BindView(R.id.menu_hint_container)
    FrameLayout mHintContainer;

    @BindView(R.id.game_gems)
    LinearLayout mGemsContainer;

    @BindView(R.id.game_gems_count)
    TextView mGemsCount;

    /**
     * Tags by which the board's views are found in mContainer, both to size the top panel and to
     * remove them before a restart.
     */
    public static final String GAME_FIELD_TAG = "gameField";
    public static final String LEFT_LONG_PIPE_TAG = "leftLongPipe";
    public static final String RIGHT_LONG_PIPE_TAG = "rightLongPipe";
    public static final String SHADOW_GAME_FIELD_TAG = "shadowGameField";
    public static final String LEFT_LONG_SHADOW_PIPE_TAG = "leftLongShadowPipe";
    public static final String RIGHT_LONG_SHADOW_PIPE_TAG = "rightLongShadowPipe";

    protected static final float GAME_FIELD_SCALE_KOEF = 0.87f;

    /**
     * Intent extra keys; the level number travels as a String because the pack's level map is
     * keyed by the number's text.
     */
    public static final String PLAY_LEVEL_NUMBER = "play_level_number";
    public static final String PLAY_STAGE_NUMBER = "play_stage_number";
    public static final String PLAY_LEVEL_PACK = "play_level_pack";

    public static final int PATCH_TUTORIAL_LEVEL_NUMBER = 1;
    public static final String PATCH_ITEM_TAG = "patch_item";
    public static final int PATCH_PRICE = 1;
    public static final int WRENCH_TUTORIAL_LEVEL_NUMBER = 2;
    public static final String WRENCH_ITEM_TAG = "wrench_item";
    public static final int WRENCH_PRICE = 1;

    /**
     * Layout and turn limit of the level being played; onRestartClick replaces it by looking up
     * the intent's level number again.
     */
    protected GameLevel mLevelStates;
    /**
     * Turn limit shown after the slash in the moves counter; taken from the level's turns, or set
     * to a fixed large value for a daily mission.
     */
    private int mMaxMovesCount;

    protected BaseGame mGame;

    protected Map<String, Integer> mGameImages;

    /**
     * Pack index of the level; the image set, the level map and the next screen's class are all
     * chosen from it.
     */
    protected int mLevelsPack;

    /**
     * Marker images from showDeadEndViews, two per dead end, kept so hideDeadEndViews can take
     * them off root.
     */
    protected List<ImageView> deadEndViews = new ArrayList<>();
    /**
     * Endlessly repeating lightning fades; they are cancelled in hideDeadEndViews, which onDestroy
     * also calls.
     */
    private List<ViewAnimator> deadEndAnimations = new ArrayList<>();
    private boolean isDailyMission;
    /**
     * Ad-type code of the action to run when an interstitial closes; ADS_TYPE_NONE when nothing
     * waits.
     */
    private int mSelectedAdType;
    /**
     * Stays null when the user is VIP or has removed ads, because initAds returns early; onDestroy
     * checks for that.
     */
    private List<AdsWrapper> mAdsList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_game;
    }

    /**
     * Supplies the board for this pack; called anew by each initGameLevel, so a restart gets a
     * fresh board.
     */
    protected abstract BaseGame getGameView();

    /**
     * Reads which level to play from the intent, sets the move count and limit, skins the top
     * controls for the pack and defers building the board until the views are laid out. The bound
     * views are used straight after super.onCreate, so binding must already have happened there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String levelNumber = getIntent().getStringExtra(PLAY_LEVEL_NUMBER);

        isDailyMission = getIntent().getBooleanExtra("daily_mission_key", false);

        // A daily mission resumes from the saved board, pack and move count and hides the hint
        // button; a normal level starts from the map entry named by the intent, with its turns as
        // the limit.
        if(isDailyMission) {
            mLevelsPack = DailyMissionManager.getInstance().getCurrentPack();
            mLevelStates = DailyMissionManager.getInstance().getCurrentMission();
            mMovesCount = DailyMissionManager.getInstance().getCurrentTurns();
            mMaxMovesCount = 999999;
            mHintContainer.setVisibility(View.GONE);
        } else {
            mLevelsPack = getIntent().getIntExtra(PLAY_LEVEL_PACK, 0);
            mLevelStates = DataManager.getInstance().getGameLevelsMap(mLevelsPack).get(levelNumber);
            mMaxMovesCount = mLevelStates.getTurns();
        }

        // The top controls are skinned from the same pack image set that initGameLevel later uses
        // for the board.
        Map<String, Integer> imagesRes = GameImages.getImagesResources(mLevelsPack + 1);

        backgroundTrees.setImageResource(imagesRes.get("game_decor_background"));
        backButton.setImageResource(imagesRes.get("game_home_button"));
        restartButton.setImageResource(imagesRes.get("game_restart_button"));
        movesContainer.setBackgroundResource(imagesRes.get("game_moves_background"));
        mLevelNumber.setBackgroundResource(imagesRes.get("game_level_background"));

        // initGameLevel, setupTopPanel and initGameMenu run in that order on a later pass of the
        // main thread, once the views have been measured.
        root.post(new Runnable() {
            @Override
            public void run() {
                initGameLevel();
                setupTopPanel();
                initGameMenu();
            }
        });

        // Ads are prepared before the start events are logged; for VIP or ad-free users nothing is
        // created.
        initAds();

        Analytics.logEvent("Game", "Level Started");
        Analytics.logEvent("Game", "Level Started " + mLevelStates.getLevelNumber() + ", pack " + mLevelsPack);
    }

    /**
     * For a daily mission the current cell layout is written back into the level and saved with
     * the pack and move count, so leaving the screen keeps progress; normal levels save nothing
     * here.
     */
    @Override
    protected void onStop() {
        if(isDailyMission) {
            mLevelStates.setStartList(mGame.getCurrentCellsState());
            DailyMissionManager.getInstance().saveCurrentMission(mLevelStates, mLevelsPack, mMovesCount);
        }
        super.onStop();
    }

    //index of first item is 1
    protected Map<String, Integer> getGameImages() {
        return GameImages.getImagesResources(mLevelsPack + 1);
    }

    /**
     * Empty hook run once after the board and top panel are ready; subclasses override it to set
     * up their own menu.
     */
    protected void initGameMenu() {
    }

    /**
     * Builds a new board: loads the pack's images, refreshes the counters, asks the subclass for
     * the board view, gives it the pack and lets it build its field before adding it to the
     * container. The field views themselves are added by the onFieldReady, onShadowFieldReady and
     * onStaticPipesReady callbacks.
     */
    protected void initGameLevel() {
        mGameImages = getGameImages();

        background.setImageResource(mGameImages.get("background"));

        updateCounters();

        mGame = getGameView();
        mGame.setPack(mLevelsPack);
        mGame.buildField();

        mContainer.addView(mGame);
    }

    /**
     * Builds three interstitial wrappers that share one close listener, so whichever of them
     * closes runs the pending action.
     */
    private void initAds() {
        LocalUser localUser = DataManager.getInstance().getLocalUser();
        if (localUser.vip || localUser.adsRemoved) {
            return;
        }

        AdCloseListener adCloseListener = new AdCloseListener() {
            @Override
            public void onAdClosed() {
                handleInterstitialClosed();
            }
        };

        // Interstitial ids
        mAdsList = new ArrayList<>();
        mAdsList.add(new AdMobWrapper(SCENARIO_P1_ADMOB, "Scenario P_1 Admob", adCloseListener));
        mAdsList.add(new AdMobWrapper(SCENARIO_P2_ADMOB, "Scenario P_2 Admob", adCloseListener));
        mAdsList.add(new AdMobWrapper(SCENARIO_P3_ADMOB, "Scenario P_3 Admob realtime", adCloseListener));
    }

    /**
     * Decides whether the device is in one of T1_COUNTRIES. The mobile network's country code is
     * tried first and kept only if it has two letters, upper-cased with a fixed locale; if that
     * fails or throws, the default locale's country is used. For example, a network code "de"
     * becomes "DE" and matches, an empty code falls back to the locale, and an empty locale
     * country gives false.
     */
    public static boolean isT1(Context context) {
        String countryIso = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String s = telephonyManager.getNetworkCountryIso();
            if (s != null && s.length() == 2) {
                countryIso = s.toUpperCase(Locale.US);
            }

        } catch (Exception e) {
            // skip
        }

        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry();
        }

        return !TextUtils.isEmpty(countryIso) && T1_COUNTRIES.contains(countryIso);
    }

    /**
     * Runs the action that was waiting for the ad, after restarting the background music. The
     * pending code is cleared to ADS_TYPE_NONE before the listener runs so a second close cannot
     * repeat it, and the listener is called with a null view, which none of them reads.
     */
    private void handleInterstitialClosed() {
        SoundUtils.playBackgroundSound(App.getInstance());

        View.OnClickListener listener = null;
        switch (mSelectedAdType) {
            case ADS_TYPE_RETRY_LEVEL_FROM_DIALOG:
                listener = retryGameDialogClickListener;
                break;
            case ADS_TYPE_NEXT_LEVEL:
                listener = nextGameClickListener;
                break;
            case ADS_TYPE_RETRY_LEVEL_FROM_MENU:
                listener = retryGameMenuClickListener;
                break;
            case ADS_TYPE_HOME:
                listener = homeClickListener;
                break;
        }

        mSelectedAdType = ADS_TYPE_NONE;
        if (listener != null) {
            listener.onClick(null);
        }

    }

    /**
     * Shows the level number in the label, or the daily mission text at a smaller size, then
     * refreshes the hint and gem counts.
     */
    private void setupTopPanel() {
        if (!isDailyMission) {
            mLevelNumber.setText(String.format(getString(R.string.game_level_label), mLevelStates.getLevelNumber()));
        } else {
            mLevelNumber.setText(R.string.daily_mission_board_text);
            mLevelNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        updateUi();
    }

    /**
     * Slides the controls away and fades the board, then branches. A daily mission shows the gift
     * dialog, marks the mission done and submits the move count, and the gift dialog leads to a
     * three-star end dialog. A normal level records progress, which returns the star count; with
     * at least one star the rating prompt runs first and leads on to checkForPro, while zero stars
     * goes straight to the end dialog.
     */
    private void showEndGameDialog() {
        hideGameUi();
        if (isDailyMission) {
            mGiftDialog = new DialogGifts(this, isDailyMission, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEndLevelDialog(3);
                }
            });
            mGiftDialog.show();
            DailyMissionManager.getInstance().setMissionCompleted(true);
            DailyMissionManager.getInstance().submitResult(mMovesCount);
        } else {
            // mMovesCount is -1 here when the level ended through onGameFailed.
            final int stars = DataManager.getInstance().updateProgress(mLevelStates.getLevelNumber(), mMovesCount, mLevelStates.getTurns(), mLevelsPack, mIsOneStar);

            if (stars > 0) {
                AppRater.level_completed(this, mLevelStates.getLevelNumber(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkForPro(stars);
                    }
                });

            } else {
                showEndLevelDialog(stars);
            }
        }
    }

    /**
     * Outside pack -10, shows the level-completed offer with the pro version's price; one button
     * continues to the end dialog with the same stars, the other starts the purchase flow. Pack
     * -10 goes straight to the end dialog.
     */
    private void checkForPro(final int stars) {
        if (mLevelsPack != -10) {
            DialogUtils.levelCompleted(
                    this,
                    mLevelStates.getLevelNumber(),
                    getPrice("proversion"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEndLevelDialog(stars);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initiatePurchaseFlow("proversion");
                        }
                    });
        } else {
            showEndLevelDialog(stars);
        }
    }

    /**
     * Plays the fail sound for zero stars and the completion sound otherwise, then shows the end
     * dialog. Its first listener goes home; its second retries the level when stars is 0 and moves
     * on to the next level otherwise, both through showAdsIfNeeded.
     */
    private void showEndLevelDialog(final int stars) {
        if (stars == 0) {
            SoundUtils.playSound(this, SoundUtils.SOUND.FAIL);
        } else {
            SoundUtils.playSound(this, SoundUtils.SOUND.LEVEL_COMPLETED);
        }

        mEndLevelDialog = new DialogEndLevel(this, mLevelStates.getLevelNumber(), stars, mLevelsPack, isDailyMission, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdsIfNeeded(ADS_TYPE_HOME);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stars == 0) {
                    showAdsIfNeeded(ADS_TYPE_RETRY_LEVEL_FROM_DIALOG);
                } else {
                    showAdsIfNeeded(ADS_TYPE_NEXT_LEVEL);
                }
            }
        });
        mEndLevelDialog.show();
    }

    /**
     * Maps an ad-type code to its action and runs it at once with a null view; codes outside 1 to
     * 4 do nothing. The pending code is cleared first, so a later ad close finds nothing to
     * repeat.
     */
    private void showAdsIfNeeded(int adsType) {
        mSelectedAdType = ADS_TYPE_NONE;

        View.OnClickListener listener;
        switch (adsType) {
            case ADS_TYPE_RETRY_LEVEL_FROM_DIALOG:
                listener = retryGameDialogClickListener;
                break;
            case ADS_TYPE_NEXT_LEVEL:
                listener = nextGameClickListener;
                break;
            case ADS_TYPE_RETRY_LEVEL_FROM_MENU:
                listener = retryGameMenuClickListener;
                break;
            case ADS_TYPE_HOME:
                listener = homeClickListener;
                break;
            default:
                return;
        }

        DataManager.getInstance().getLocalUser();

        listener.onClick(null);
    }

    private int getNextAdsInterval(int adsType) {
        return ADS_BEFORE5_FIRST;
    }

    /**
     * Slides the six top controls from twice their height above back to their places; the reverse
     * of hideGameUi, used when the retry comes from the end dialog.
     */
    private void showGameUi() {
        List<View> viewsToAnimate = new ArrayList<>();
        viewsToAnimate.add(findViewById(R.id.game_menu_background));
        viewsToAnimate.add(findViewById(R.id.game_back_image));
        viewsToAnimate.add(findViewById(R.id.game_replay_image));
        viewsToAnimate.add(findViewById(R.id.game_gems));
        viewsToAnimate.add(findViewById(R.id.game_moves));
        viewsToAnimate.add(findViewById(R.id.game_level_number));

        for (View v : viewsToAnimate) {
            AnimationUtils.animateTranslation(v, END_GAME_ANIMATION_DURATION, -v.getHeight() * 2, 0);
        }
    }

    /**
     * Moves each top control up by twice its own height over END_GAME_ANIMATION_DURATION, so a 60
     * px tall button ends 120 px higher, and fades out the board and its shadow found inside
     * mContainer.
     */
    private void hideGameUi() {
        List<View> viewsToAnimate = new ArrayList<>();
        viewsToAnimate.add(findViewById(R.id.game_menu_background));
        viewsToAnimate.add(findViewById(R.id.game_back_image));
        viewsToAnimate.add(findViewById(R.id.game_replay_image));
        viewsToAnimate.add(findViewById(R.id.game_gems));
        viewsToAnimate.add(findViewById(R.id.game_moves));
        viewsToAnimate.add(findViewById(R.id.game_level_number));

        for (View v : viewsToAnimate) {
            AnimationUtils.animateTranslation(v, END_GAME_ANIMATION_DURATION, 0, -v.getHeight() * 2);
        }

        List<View> viewForFadeOut = new ArrayList<>();
        viewForFadeOut.add(mContainer.findViewById(R.id.game_field_container));
        viewForFadeOut.add(mContainer.findViewById(R.id.game_field_shadow_container));

        for (View v : viewForFadeOut) {
            AnimationUtils.animateFadeOut(v, END_GAME_ANIMATION_DURATION, null);
        }
    }

    /**
     * Leaves through onBackPressed, so the map opens with the same transition and this screen
     * finishes.
     */
    private void openLevelsMap() {
        onBackPressed();
    }

    /**
     * Opens the given level in the activity class for this pack and finishes this one. The stage
     * is level / 20 + 1 in integer division: level 19 gives stage 1, level 20 gives 2 and level 45
     * gives 3. mIsStopMusic is cleared first, as onBackPressed also does.
     */
    private void startNextLevel(GameLevel levelStates) {
        mIsStopMusic = false;

        Intent intent = getGameIntent(mLevelsPack);
        intent.putExtra(PLAY_LEVEL_NUMBER, String.valueOf(levelStates.getLevelNumber()));
        intent.putExtra(PLAY_STAGE_NUMBER, (levelStates.getLevelNumber() / 20) + 1);
        intent.putExtra(PLAY_LEVEL_PACK, mLevelsPack);
        startActivity(intent);
        finish();
    }

    /**
     * Picks the game screen class by pack number; an unknown pack falls back to the normal game
     * screen.
     */
    private Intent getGameIntent(int levelsPack) {
        Intent intent;
        switch (levelsPack) {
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
                break;
        }
        return intent;
    }

    /**
     * A daily mission shows only the moves used; the relax pack and pack -10 show the locale's
     * infinity sign since they count no moves; other packs show used over limit, so 3 used of 12
     * reads "3/12".
     */
    private void updateCounters() {
        if (isDailyMission) {
            mMoves.setText(String.valueOf(mMovesCount));
            return;
        }

        if (mLevelsPack == DataManager.RELAX_PACK_NUMBER || mLevelsPack == -10) {
            mMoves.setText(DecimalFormatSymbols.getInstance().getInfinity());
        } else {
            mMoves.setText(String.format("%s/%s", mMovesCount, mMaxMovesCount));
        }
    }

    /**
     * Moves used so far; onGameFailed sets it to -1 before ending the level, and buying moves
     * subtracts from it.
     */
    private int mMovesCount;
    /**
     * Passed to updateProgress when the level ends; cleared on restart and whenever moves are
     * bought.
     */
    private boolean mIsOneStar;

    /**
     * Home from the end dialog: a daily mission goes to the main menu, a normal level to the
     * levels map.
     */
    private View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isDailyMission) {
                startActivity(new Intent(GameActivity.this, MenuActivity.class));
                finish();
                return;
            }
            openLevelsMap();
        }
    };

    private View.OnClickListener nextGameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The next level is looked up as number + 1. If there is none, or this is a daily
            // mission, the player returns to the levels map (the tops for a daily mission).
            GameLevel levelStates = DataManager.getInstance().getGameLevelsMap(mLevelsPack).get(String.valueOf(mLevelStates.getLevelNumber() + 1));
            if (levelStates != null && !isDailyMission) {
                startNextLevel(levelStates);
            } else {
                openLevelsMap();
            }
        }
    };

    /**
     * Rebuilds the level from scratch. A daily mission refuses with a toast; otherwise the
     * controls slide back if asked, the old field views are removed by tag, the level is read
     * again from the intent's number, the counts are reset and initGameLevel builds a new board.
     * If the level cannot be found, the screen closes.
     */
    protected void onRestartClick(boolean needShowUi) {
        if (isDailyMission) {
            Toast.makeText(this, "Restart not allowed in Daily mission", Toast.LENGTH_SHORT).show();
            return;
        }

        if (needShowUi) {
            showGameUi();
        }

        // Removing the old field views before initGameLevel keeps one set of tagged views in the
        // container, which the tag lookups depend on.
        removeGameField();
        mLevelStates = DataManager.getInstance().getGameLevelsMap(mLevelsPack).get(getIntent().getStringExtra(PLAY_LEVEL_NUMBER));
        if (mLevelStates == null) {
            Toast.makeText(this, "Error loading level", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mMovesCount = 0;
        mIsOneStar = false;
        mMaxMovesCount = mLevelStates.getTurns();

        initGameLevel();

        Analytics.logEvent("Game", "Level Restarted");
        Analytics.logEvent("Game", "Level Restarted " + mLevelStates.getLevelNumber() + ", pack " + mLevelsPack);
    }

    /**
     * Takes the six tagged field views out of mContainer; findViewWithTag returns the first match,
     * so only one view per tag is removed.
     */
    private void removeGameField() {
        mContainer.removeView(mContainer.findViewWithTag(GAME_FIELD_TAG));
        mContainer.removeView(mContainer.findViewWithTag(SHADOW_GAME_FIELD_TAG));
        mContainer.removeView(mContainer.findViewWithTag(LEFT_LONG_PIPE_TAG));
        mContainer.removeView(mContainer.findViewWithTag(RIGHT_LONG_PIPE_TAG));
        mContainer.removeView(mContainer.findViewWithTag(LEFT_LONG_SHADOW_PIPE_TAG));
        mContainer.removeView(mContainer.findViewWithTag(RIGHT_LONG_SHADOW_PIPE_TAG));
    }

    /**
     * Replay from the top menu restarts without the slide-in animation of the controls.
     */
    private View.OnClickListener retryGameMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRestartClick(false);
        }
    };

    /**
     * Retry from the end dialog: the controls were slid away by hideGameUi, so they are slid back
     * in.
     */
    private View.OnClickListener retryGameDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRestartClick(true);
        }
    };

    /**
     * A hint can be shown only while the stored hint count is positive.
     */
    private boolean canShowAnswer() {
        return DataManager.getInstance().getLocalUser().hints > 0;
    }

    /**
     * Opens the daily mission tops for a daily mission, or this pack's levels map otherwise, with
     * a fade-in and fade-out transition on API 16 and above, then finishes this screen.
     * mIsStopMusic is cleared before leaving.
     */
    @Override
    public void onBackPressed() {
        mIsStopMusic = false;

        if (isDailyMission) {
            Intent intent = new Intent(this, DailyMissionTopActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            } else {
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, LevelsActivity.class);
            intent.putExtra(PLAY_LEVEL_PACK, mLevelsPack);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            } else {
                startActivity(intent);
            }
        }

        finish();
    }

    /**
     * Shows the solution path for SHOW_ANSWER_DURATION and spends one hint at once; the button is
     * made unclickable meanwhile, so a second tap cannot start an overlapping reveal. With no
     * hints, the shop opens instead.
     */
    @OnClick(R.id.menu_hint_container)
    void onHintClick() {
        if (canShowAnswer()) {
            mHintContainer.setClickable(false);
            mGame.showCorrectPath();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHintContainer.setClickable(true);
                    mGame.hideCorrectPath();
                }
            }, SHOW_ANSWER_DURATION);

            consumeHint();

            Analytics.logEvent("Game", "Hint Used");
        } else {
            showShop();
        }
    }

    /**
     * Shows the hint shop; its purchase choice goes to initiatePurchaseFlow.
     */
    private void showShop() {
        mPurchaseHintsDialog = new DialogPurchaseHints(this, this::initiatePurchaseFlow);
        mPurchaseHintsDialog.show();
        Analytics.logEvent("Dialogs", "\"Shop dialog\" Showed");
    }

    /**
     * Spends one stored hint and refreshes the counters, so the label can drop to "+".
     */
    private void consumeHint() {
        DataManager.getInstance().consumeHints(1);
        updateUi();
    }

    @OnClick({R.id.menu_shop_container, R.id.game_shop_container})
    void onShopClick() {
        showShop();
    }

    @OnClick(R.id.game_back_image)
    void onBackButtonClick() {
        onBackPressed();
    }

    @OnClick(R.id.game_replay_image)
    void onReplayClick() {
        showAdsIfNeeded(ADS_TYPE_RETRY_LEVEL_FROM_MENU);
    }

    private DialogEndLevel mEndLevelDialog;
    private DialogPurchaseHints mPurchaseHintsDialog;
    private DialogBuyMoves mBuyMovesDialog;
    private DialogGifts mGiftDialog;

    /**
     * Any dialog still showing is dismissed before the window goes away, and the dead-end markers'
     * endless animations are cancelled. Each ad wrapper is destroyed with the screen.
     */
    @Override
    protected void onDestroy() {
        // Tutorial overlays are taken out by tag before the screen goes.
        mContainer.removeView(mContainer.findViewWithTag("tutorial_view_tag"));
        mContainer.removeView(mContainer.findViewWithTag("tutorial_hand"));
        hideDeadEndViews();

        if (mEndLevelDialog != null && mEndLevelDialog.isShowing()) {
            mEndLevelDialog.dismiss();
        }

        if (mPurchaseHintsDialog != null && mPurchaseHintsDialog.isShowing()) {
            mPurchaseHintsDialog.dismiss();
        }

        if (mAdsList != null) {
            for (AdsWrapper adsWrapper : mAdsList) {
                adsWrapper.onDestroy();
            }
        }

        if (mBuyMovesDialog != null && mBuyMovesDialog.isShowing()) {
            mBuyMovesDialog.dismiss();
        }

        if (mGiftDialog != null && mGiftDialog.isShowing()) {
            mGiftDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * The hint label shows "+" at zero hints and the count otherwise; the gem count is shown as it
     * is.
     */
    @Override
    protected void updateUi() {
        LocalUser localUser = DataManager.getInstance().getLocalUser();
        mHintsCount.setText(localUser.hints == 0 ? "+" : String.valueOf(localUser.hints));
        mGemsCount.setText(String.valueOf(localUser.gems));
    }

    @Override
    public void onUpdateUi() {
        updateUi();
    }

    /**
     * Waits one second before hiding the controls and showing the end dialogs, so the final board
     * stays visible briefly.
     */
    @Override
    public void onGameEnd() {
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                showEndGameDialog();
            }
        }, 1000);
    }

    /**
     * Counts a move for each rotation, except in the relax pack and pack -10, which have no limit.
     */
    @Override
    public void onPipeRotated() {
        if (mLevelsPack != DataManager.RELAX_PACK_NUMBER && mLevelsPack != -10) {
            mMovesCount++;
            updateCounters();
        }
    }

    /**
     * Adds the field to the container. On screens whose smallest width is at least 600 dp, the top
     * panel is shifted after layout by (field width - panel width) / 1.6, so a 1000 px field and a
     * 600 px panel give a 250 px left margin.
     */
    @Override
    public void onFieldReady(final LinearLayout fieldView, RelativeLayout.LayoutParams params) {
        mContainer.addView(fieldView, params);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) mTopPanel.getLayoutParams();
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                    panelParams.leftMargin = (int) ((mContainer.findViewWithTag(GAME_FIELD_TAG).getWidth() - mTopPanel.getWidth()) / 1.6);
                    mTopPanel.setLayoutParams(panelParams);
                }
            }
        });
    }

    /**
     * Inserted at index 1, so the shadow field is drawn above the container's first child and
     * below the children after it.
     */
    @Override
    public void onShadowFieldReady(LinearLayout fieldView, RelativeLayout.LayoutParams params) {
        mContainer.addView(fieldView, 1, params);
    }

    /**
     * Each static pipe is inserted two places before the end of the child list, under the last two
     * children. When the right pipe arrives on screens below 600 dp, the top panel is widened
     * after layout to field width + 1.9 × pipe width, so 800 + 1.9 × 100 gives 990 px.
     */
    @Override
    public void onStaticPipesReady(final ImageView pipe) {
        mContainer.addView(pipe, mContainer.getChildCount() - 2);

        if (pipe.getTag().equals(RIGHT_LONG_PIPE_TAG)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) mTopPanel.getLayoutParams();
            mContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
                        panelParams.width = (int) (mContainer.findViewWithTag(GAME_FIELD_TAG).getWidth() + mContainer.findViewWithTag(RIGHT_LONG_PIPE_TAG).getWidth() * 1.9);
                        mTopPanel.setLayoutParams(panelParams);
                    }
                }
            });
        }
    }

    /**
     * Offers extra moves for gems. With enough gems the price is taken, the used count drops by
     * the bundle size, the board gets the added turns and the one-star flag is cleared; without
     * enough gems the shop opens. Declining ends the level as failed.
     */
    @Override
    public void onCanBuyMoves() {
        mBuyMovesDialog = new DialogBuyMoves(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataManager.getInstance().getLocalUser().gems >= DialogBuyMoves.MOVES_PRICE) {
                    DataManager.getInstance().consumeGems(DialogBuyMoves.MOVES_PRICE);
                    mMovesCount -= DialogBuyMoves.MOVES_COUNT;
                    // If the bundle were 5 moves and 3 had been used, the count would go to -2, so
                    // it is set to 0 and the limit becomes 5.
                    if (mMovesCount < 0) {
                        mMovesCount = 0;
                        mMaxMovesCount = DialogBuyMoves.MOVES_COUNT;
                    }
                    mGame.onAddTurns(DialogBuyMoves.MOVES_COUNT);
                    updateCounters();

                    updateUi();
                    mIsOneStar = false;

                    mBuyMovesDialog.dismiss();
                } else {
                    onShopClick();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGameFailed();
            }
        });
        mBuyMovesDialog.show();
    }

    /**
     * Marks failure with a move count of -1 and ends the level through the same delayed path as a
     * win.
     */
    @Override
    public void onGameFailed() {
        mMovesCount = -1;
        onGameEnd();
    }

    @Override
    public void onShowCorrectPath() {
    }

    @Override
    public void onHideCorrectPath() {
    }

    /**
     * For each dead end, puts a static circle and a pulsing lightning image over the cell edge
     * that leads nowhere. The margins are the cell's window coordinates plus an offset that
     * centres the bitmap on the cell and then shifts it half a cell toward the open side, so they
     * line up only while root starts at the window's top-left.
     */
    @Override
    public void showDeadEndViews(List<DeadEndCell> deadEndCells) {
        int[] cellCoords = new int[2];
        Bitmap bitmapCircle = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
        Bitmap bitmapLight = BitmapFactory.decodeResource(getResources(), R.drawable.lightning);
        for (DeadEndCell d : deadEndCells) {
            d.getCell().getCellImage().getLocationInWindow(cellCoords);
            // A 120 px cell and a 40 px circle give a 40 px offset; for a LEFT dead end, 60 is
            // then subtracted, giving -20, so the circle is centred on the cell's left edge.
            int paddingCircleLeft = d.getCell().getCellImage().getWidth() / 2 - bitmapCircle.getWidth() / 2;
            int paddingCircleTop = d.getCell().getCellImage().getHeight() / 2 - bitmapCircle.getHeight() / 2;

            int paddingLightLeft = d.getCell().getCellImage().getWidth() / 2 - bitmapLight.getWidth() / 2;
            int paddingLightTop = d.getCell().getCellImage().getHeight() / 2 - bitmapLight.getHeight() / 2;

            if (d.getDirection() == AnswerCheckUtils.MoveDirection.LEFT) {
                paddingCircleLeft -= d.getCell().getCellImage().getWidth() / 2;
                paddingLightLeft -= d.getCell().getCellImage().getWidth() / 2;
            } else if (d.getDirection() == AnswerCheckUtils.MoveDirection.RIGHT) {
                paddingCircleLeft += d.getCell().getCellImage().getWidth() / 2;
                paddingLightLeft += d.getCell().getCellImage().getWidth() / 2;
            } else if (d.getDirection() == AnswerCheckUtils.MoveDirection.UP) {
                paddingCircleTop -= d.getCell().getCellImage().getHeight() / 2;
                paddingLightTop -= d.getCell().getCellImage().getHeight() / 2;
            } else if (d.getDirection() == AnswerCheckUtils.MoveDirection.DOWN) {
                paddingCircleTop += d.getCell().getCellImage().getHeight() / 2;
                paddingLightTop += d.getCell().getCellImage().getHeight() / 2;
            }

            ImageView circle = new ImageView(this);
            circle.setImageResource(R.drawable.circle);
            FrameLayout.LayoutParams paramsCircle = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsCircle.leftMargin = cellCoords[0] + paddingCircleLeft;
            paramsCircle.topMargin = cellCoords[1] + paddingCircleTop;
            root.addView(circle, paramsCircle);

            ImageView light = new ImageView(this);
            light.setImageResource(R.drawable.lightning);
            FrameLayout.LayoutParams paramsLight = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsLight.leftMargin = cellCoords[0] + paddingLightLeft;
            paramsLight.topMargin = cellCoords[1] + paddingLightTop;
            root.addView(light, paramsLight);

            // Fades the lightning in and out every 2 s with no end; the animator is kept so that
            // it can be cancelled.
            ViewAnimator lightAnim = ViewAnimator
                    .animate(light)
                    .duration(2000)
                    .alpha(0f, 1f, 0f)
                    .repeatCount(Animation.INFINITE)
                    .repeatMode(Animation.RESTART)
                    .start();
            deadEndAnimations.add(lightAnim);

            deadEndViews.add(circle);
            deadEndViews.add(light);
        }
    }

    @Override
    public void hideDeadEndViews() {
        for (ImageView i : deadEndViews) {
            root.removeView(i);
        }

        for (ViewAnimator a : deadEndAnimations) {
            a.cancel();
        }

        deadEndViews.clear();
        deadEndAnimations.clear();
    }

    /**
     * Flashes a spark at the join between the first cell and each other cell in the list; with
     * fewer than two cells there is no join and nothing is drawn.
     */
    @Override
    public void onPipeConnected(List<GameCell> connectedCells) {
        if (connectedCells.size() <= 1) {
            return;
        }
        Bitmap bitmapSpark = BitmapFactory.decodeResource(getResources(), R.drawable.spark);

        GameCell startCell = connectedCells.get(0);
        if (startCell == null) {
            return;
        }
        // The start cell is removed from the caller's own list, so the loop sees only neighbours
        // and the list is one shorter afterwards.
        connectedCells.remove(startCell);
        int[] originalCoords = new int[2];
        startCell.getCellImage().getLocationInWindow(originalCoords);

        for (GameCell connectedCell : connectedCells) {
            int paddingSparkLeft = connectedCell.getCellImage().getWidth() / 2 - bitmapSpark.getWidth() / 2;
            int paddingSparkTop = connectedCell.getCellImage().getHeight() / 2 - bitmapSpark.getHeight() / 2;

            // X is checked before Y, so a cell that differs in both is placed horizontally; a cell
            // at the same position stays centred.
            if (connectedCell.getX() < startCell.getX()) {
                paddingSparkLeft -= connectedCell.getCellImage().getWidth() / 2;
            } else if (connectedCell.getX() > startCell.getX()) {
                paddingSparkLeft += connectedCell.getCellImage().getWidth() / 2;
            } else if (connectedCell.getY() < startCell.getY()) {
                paddingSparkTop -= connectedCell.getCellImage().getHeight() / 2;
            } else if (connectedCell.getY() > startCell.getY()) {
                paddingSparkTop += connectedCell.getCellImage().getHeight() / 2;
            }

            ImageView spark = new ImageView(this);
            spark.setImageResource(R.drawable.spark);
            FrameLayout.LayoutParams paramsSpark = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // All sparks are positioned from the start cell's window position, so each lands on
            // the edge it shares with its neighbour.
            paramsSpark.leftMargin = originalCoords[0] + paddingSparkLeft;
            paramsSpark.topMargin = originalCoords[1] + paddingSparkTop;
            root.addView(spark, paramsSpark);
            // A 200 ms fade in and out; the spark removes itself from root when the animation
            // stops.
            ViewAnimator
                    .animate(spark)
                    .duration(200)
                    .alpha(0f, 1f, 0f)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            root.removeView(spark);
                        }
                    })
                    .start();
        }
    }
}

/*
 * Shows the result of a finished level in a full-screen, non-cancelable dialog. The layout is
 * picked by pack and by whether any stars were earned. The header shows either the level number or
 * the daily mission text, and the message matches the star count. On a win, animated star copies
 * fly onto the star slots one after another, each with a sound; the relax pack shows only the
 * middle star. The home and next icons forward to the caller's listeners and then dismiss the
 * dialog.
 */
package com.jalsario.plumber.puzzle.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.florent37.viewanimator.ViewAnimator;
import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.utils.SoundUtils;

public class DialogEndLevel extends AppCompatDialog {

    private static final int MESSAGE_POSITION_FACTOR = 3;
    private static final long ANIMATION_DELAY = 500;
    /**
     * Each star's flight lasts 300 ms, and each later star starts 300 ms after the one before it,
     * so the flights run back to back.
     */
    private static final int TRANSLATION_DURATION = 300;
    private static final int SHAKE_DURATION = 200;

    /**
     * The star views are optional because the chosen layout may not contain them; absent views
     * leave the fields null, which the relax branch checks for.
     */
    @Nullable
    @BindView(R.id.dialog_end_level_star_1)
    ImageView mStar1;
    @Nullable
    @BindView(R.id.dialog_end_level_star_2)
    ImageView mStar2;
    @Nullable
    @BindView(R.id.dialog_end_level_star_3)
    ImageView mStar3;
    @Nullable
    @BindView(R.id.dialog_end_level_anim_star_1)
    ImageView mAnimStar1;
    @Nullable
    @BindView(R.id.dialog_end_level_anim_star_2)
    ImageView mAnimStar2;
    @Nullable
    @BindView(R.id.dialog_end_level_anim_star_3)
    ImageView mAnimStar3;

    @BindView(R.id.dialog_end_level_label)
    TextView mLevelLabel;
    @BindView(R.id.dialog_end_level_message)
    TextView mMessage;
    @BindView(R.id.dialog_end_level_next_icon)
    ImageView mNextBtnIcon;

    private final View.OnClickListener mHomeListener;
    private final View.OnClickListener mNextListener;
    private final int mPack;

    public DialogEndLevel(Context context, int level, int stars, int pack, boolean dailyLevel, View.OnClickListener homeListener, View.OnClickListener nextListener) {
        super(context, R.style.AppTheme_Dialog_Settings);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // There are four layouts. The simple pack uses the theme_2 pair and all other packs use
        // the default pair; within each pair, stars above zero pick the win layout and zero or
        // fewer pick the fail layout.
        if (pack == DataManager.SIMPLE_PACK_NUMBER) {
            setContentView(stars > 0 ? R.layout.dialog_end_level_win_theme_2 : R.layout.dialog_end_level_fail_theme_2);
        } else {
            setContentView(stars > 0 ? R.layout.dialog_end_level_win : R.layout.dialog_end_level_fail);
        }

        ButterKnife.bind(this);

        getWindow().getAttributes().dimAmount = 0.6f;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCancelable(false);

        // Daily levels show a fixed label; otherwise the level is formatted into the string
        // resource, so level 7 fills its placeholder with 7.
        if (!dailyLevel) {
            mLevelLabel.setText(String.format(context.getString(R.string.game_level_label), level));
        } else {
            mLevelLabel.setText(R.string.daily_mission_board_text);
        }

        mPack = pack;

        mHomeListener = homeListener;
        mNextListener = nextListener;

        // The relax pack returns early with one star and the three-star message, whatever stars
        // was. If any view it needs is missing, it returns before even setting the message.
        if (mPack == DataManager.RELAX_PACK_NUMBER) {
            if (mStar2 == null || mAnimStar1 == null || mAnimStar2 == null || mAnimStar3 == null) {
                return;
            }
            mStar2.setVisibility(View.VISIBLE);
            mAnimStar1.setVisibility(View.GONE);
            mAnimStar3.setVisibility(View.GONE);
            mMessage.setText(getMessageTextRes(3));
            // The middle copy waits 250 ms for the post plus a 300 ms start delay and 300 ms of
            // flight, so it lands about 850 ms after the constructor and then pulses; no star
            // sound plays on this path.
            mMessage.postDelayed(() -> ViewAnimator
                    .animate(mAnimStar2)
                    .translationX(mStar2.getX() - mAnimStar2.getX())
                    .translationY(mStar2.getY() - mAnimStar2.getY())
                    .startDelay(TRANSLATION_DURATION)
                    .duration(TRANSLATION_DURATION)
                    .thenAnimate(mAnimStar2).scale(1, 1.2f, 1, 1.1f, 1).duration(SHAKE_DURATION).start(), 250);
            return;
        }

        // On a win, all three slots are made visible whatever the count; animateStars then moves
        // only as many copies as stars were earned.
        if (stars > 0) {
            mStar1.setVisibility(View.VISIBLE);
            mStar2.setVisibility(View.VISIBLE);
            mStar3.setVisibility(View.VISIBLE);
            mMessage.setText(context.getString(getMessageTextRes(stars)));
            // animateStars reads view positions with getX and getY, which hold real values only
            // after layout, so it is posted with a delay rather than run in the constructor.
            mMessage.postDelayed(() -> animateStars(stars), ANIMATION_DELAY);
            return;
        }

        mMessage.setText(context.getString(getMessageTextRes(stars)));
    }

    private void hideStars() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMessage.getLayoutParams();
        params.topMargin = params.topMargin * MESSAGE_POSITION_FACTOR;
        mMessage.setLayoutParams(params);
        if (mAnimStar1 == null || mAnimStar2 == null || mAnimStar3 == null) {
            return;
        }
        mAnimStar1.setVisibility(View.GONE);
        mAnimStar2.setVisibility(View.GONE);
        mAnimStar3.setVisibility(View.GONE);
    }

    private void animateStars(int stars) {

        // Timing for stars = 3: star 1 flies from 0 to 300 ms, star 2 from 300 to 600 ms and star
        // 3 from 600 to 900 ms, each followed by a 200 ms pulse, with a sound at 0, 300 and 600
        // ms.
        ViewAnimator.animate(mAnimStar1)
                .translationX(mStar1.getX() - mAnimStar1.getX())
                .translationY(mStar1.getY() - mAnimStar1.getY())
                .duration(TRANSLATION_DURATION)
                .thenAnimate(mAnimStar1).scale(1, 1.2f, 1, 1.1f, 1).duration(SHAKE_DURATION).start();
        SoundUtils.playSound(getContext(), SoundUtils.SOUND.STAR);

        // A count of 1 stops after the first star; counts above 3 still animate all three.
        if (stars <= 1) {
            return;
        }

        ViewAnimator.animate(mAnimStar2)
                .translationX(mStar2.getX() - mAnimStar2.getX())
                .translationY(mStar2.getY() - mAnimStar2.getY())
                .startDelay(TRANSLATION_DURATION)
                .duration(TRANSLATION_DURATION)
                .thenAnimate(mAnimStar2).scale(1, 1.2f, 1, 1.1f, 1).duration(SHAKE_DURATION).start();
        // Delayed by the same amount as star 2's start delay, so its sound plays as it begins to
        // move.
        mStar2.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundUtils.playSound(getContext(), SoundUtils.SOUND.STAR);
            }
        }, TRANSLATION_DURATION);

        if (stars <= 2) {
            return;
        }

        ViewAnimator.animate(mAnimStar3)
                .translationX(mStar3.getX() - mAnimStar3.getX())
                .translationY(mStar3.getY() - mAnimStar3.getY())
                .startDelay(TRANSLATION_DURATION * 2)
                .duration(TRANSLATION_DURATION)
                .thenAnimate(mAnimStar3).scale(1, 1.2f, 1, 1.1f, 1).duration(SHAKE_DURATION).start();
        mStar3.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundUtils.playSound(getContext(), SoundUtils.SOUND.STAR);
            }
        }, TRANSLATION_DURATION * 2);

    }

    @OnClick(R.id.dialog_end_level_home_icon)
    void onHomeClick() {
        // The listener runs first with a null view, then the dialog closes; onNextClick below
        // follows the same order.
        mHomeListener.onClick(null);
        dismiss();
    }

    @OnClick(R.id.dialog_end_level_next_icon)
    void onNextClick() {
        mNextListener.onClick(null);
        dismiss();
    }

    /**
     * Maps 3, 2 and 1 to win messages; any other value, including 0, negatives or counts above 3,
     * gets the failed message.
     */
    private int getMessageTextRes(int stars) {
        int messageTextRes;
        switch (stars) {
            case 3:
                messageTextRes = R.string.win_message_3;
                break;
            case 2:
                messageTextRes = R.string.win_message2;
                break;
            case 1:
                messageTextRes = R.string.win_message1;
                break;
            default:
                messageTextRes = R.string.dialog_message_failed;
                break;
        }
        return messageTextRes;
    }

}

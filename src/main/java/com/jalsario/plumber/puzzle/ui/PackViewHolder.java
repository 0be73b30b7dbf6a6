/*
 * Fills one row of the pack list from a PackData and reports a tap on its background to the
 * PackAdapter listener, passing the pack's number and type. setData stores the data and styles the
 * row by pack type. For the two regular types it then picks colours, lock image and progress by
 * pack number, and animates the progress bar from 0 to the completion percent. onPackClick reads
 * the stored data, so setData must have run for the row before a tap arrives.
 */
package com.jalsario.plumber.puzzle.ui;

import android.animation.ObjectAnimator;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.adapter.PackAdapter;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.model.PackData;

import java.util.Locale;

public class PackViewHolder extends BasePackViewHolder {

    /**
     * Marked nullable, but the binding looks this view up as required, so an item layout without
     * it fails when the holder is created.
     */
    @Nullable
    @BindView(R.id.pack_item_background)
    ImageView background;

    @Nullable
    @BindView(R.id.pack_item_name)
    TextView mName;

    @Nullable
    @BindView(R.id.pack_item_current_stars)
    TextView mCurrentStars;

    @Nullable
    @BindView(R.id.pack_item_total_stars)
    TextView mTotalStars;

    @Nullable
    @BindView(R.id.pack_item_description)
    TextView mDescription;

    @Nullable
    @BindView(R.id.pack_stars_root)
    ViewGroup starsRoot;

    @Nullable
    @BindView(R.id.pack_star_1)
    ImageView star1;

    @Nullable
    @BindView(R.id.pack_star_2)
    ImageView star2;

    @Nullable
    @BindView(R.id.pack_star_3)
    ImageView star3;

    @Nullable
    @BindView(R.id.pack_item_cable)
    ImageView cable;

    @Nullable
    @BindView(R.id.pack_item_stats)
    ViewGroup packStatsRoot;

    @Nullable
    @BindView(R.id.packs_progress)
    ProgressBar packProgress;

    @Nullable
    @BindView(R.id.pack_item_progress_text)
    TextView packProgressText;

    @Nullable
    @BindView(R.id.pack_lock)
    ImageView packLock;

    /**
     * Set on each setData call and read by onPackClick, so a reused holder always reports the most
     * recently bound pack.
     */
    private PackData mData;
    private PackAdapter.PackListener mListener;

    public PackViewHolder(View view, PackAdapter.PackListener listener) {
        super(view);
        mListener = listener;
    }

    @OnClick(R.id.pack_item_background)
    void onPackClick() {
        mListener.onPackSelected(mData.getPackNumber(), mData.getPackType());
    }

    @Override
    public void setData(PackData data) {
        mData = data;

        // pack types: 0 and 1 are regular packs, 2 is promo, 3 is in development
        if (mData.getPackType() == PackData.PACK_TYPE_LEFT_NORMAL || mData.getPackType() == PackData.PACK_TYPE_RIGHT_NORMAL) {
            mCurrentStars.setVisibility(View.VISIBLE);
            mTotalStars.setVisibility(View.VISIBLE);
            // toUpperCase() without arguments uses the device's default locale.
            mName.setText(mData.getName().toUpperCase());
            mDescription.setText(mData.getDescription());
            mCurrentStars.setText(String.valueOf(data.getCurrentStars()));
            // A total of 45 shows as "/45" next to the current count.
            mTotalStars.setText(String.format(Locale.getDefault(), "/%d", data.getTotalStars()));

            // Visible by default; each known pack number then sets it, and a regular pack with any
            // other number keeps the lock showing.
            packLock.setVisibility(View.VISIBLE);
            if (mData.getPackNumber() == DataManager.RELAX_PACK_NUMBER) {
                cable.setImageResource(R.drawable.cabel_from_blue);
                background.setBackgroundResource(R.drawable.blue_pack_background);

                mCurrentStars.setText(String.valueOf(data.getCurrentStars()));
                // The relax pack's star total is divided by 3 with integer division, so a stored
                // total of 150 displays as "/50".
                mTotalStars.setText(String.format(Locale.getDefault(), "/%d", data.getTotalStars() / 3));
                packStatsRoot.setBackgroundResource(R.drawable.blue_box_levels);
                packProgress.setProgressDrawable(ContextCompat.getDrawable(packProgress.getContext(), R.drawable.pack_relax_progress));
                // With a total of 150 and 20 current stars, 100f / 50 = 2.0, and times 20 that
                // gives 40, shown as "40%". If the divided total is 0, the float division yields
                // Infinity, and the int cast then gives 0 when there are no stars but
                // Integer.MAX_VALUE otherwise.
                packProgressText.setText(String.format(Locale.getDefault(), "%d%s", (int) (100f / (data.getTotalStars() / 3) * data.getCurrentStars()), "%"));
                updateProgress(packProgress, 100f / (data.getTotalStars() / 3) * data.getCurrentStars());
                // The relax pack never shows a lock, whatever isLocked returns.
                packLock.setVisibility(View.INVISIBLE);
            } else if (mData.getPackNumber() == DataManager.SIMPLE_PACK_NUMBER) {
                cable.setImageResource(R.drawable.cabel_from_orange);
                background.setBackgroundResource(R.drawable.green_pack_background);

                mCurrentStars.setText(String.valueOf(data.getCurrentStars()));
                mTotalStars.setText(String.format(Locale.getDefault(), "/%d", data.getTotalStars()));
                packStatsRoot.setBackgroundResource(R.drawable.green_box_levels2);
                packProgress.setProgressDrawable(ContextCompat.getDrawable(packProgress.getContext(), R.drawable.pack_simple_progress));
                // The percent is 100 divided by the total, times the current stars: 10 of 40 stars
                // gives 2.5 * 10 = 25, shown as "25%". The int cast drops any fraction, and a
                // total of 0 behaves like the relax case above.
                packProgressText.setText(String.format(Locale.getDefault(), "%d%s", (int) (100f / data.getTotalStars() * data.getCurrentStars()), "%"));
                updateProgress(packProgress, 100f / data.getTotalStars() * data.getCurrentStars());
                // Each pack sets its own lock image before showing or hiding it by isLocked.
                packLock.setImageResource(R.drawable.green_lock);
                packLock.setVisibility(mData.isLocked() ? View.VISIBLE : View.INVISIBLE);
            } else if (mData.getPackNumber() == DataManager.NORMAL_PACK_NUMBER) {
                cable.setImageResource(R.drawable.cabel_from_blue);
                background.setBackgroundResource(R.drawable.orange_pack_background);
                packStatsRoot.setBackgroundResource(R.drawable.red_box_levels2);
                packProgress.setProgressDrawable(ContextCompat.getDrawable(packProgress.getContext(), R.drawable.pack_normal_progress));
                packProgressText.setText(String.format(Locale.getDefault(), "%d%s", (int) (100f / data.getTotalStars() * data.getCurrentStars()), "%"));
                updateProgress(packProgress, 100f / data.getTotalStars() * data.getCurrentStars());
                packLock.setImageResource(R.drawable.red_lock);
                packLock.setVisibility(mData.isLocked() ? View.VISIBLE : View.INVISIBLE);
            } else if (mData.getPackNumber() == DataManager.EXTRA_PACK_NUMBER) {
                cable.setImageResource(R.drawable.cabel_from_green_blue);
                background.setBackgroundResource(R.drawable.green_blue_pack_background);
                packStatsRoot.setBackgroundResource(R.drawable.green_blue_box_levels);
                packProgress.setProgressDrawable(ContextCompat.getDrawable(packProgress.getContext(), R.drawable.pack_extra_progress));
                packProgressText.setText(String.format(Locale.getDefault(), "%d%s", (int) (100f / data.getTotalStars() * data.getCurrentStars()), "%"));
                updateProgress(packProgress, 100f / data.getTotalStars() * data.getCurrentStars());
                packLock.setImageResource(R.drawable.green_blue_lock);
                packLock.setVisibility(mData.isLocked() ? View.VISIBLE : View.INVISIBLE);
            } else if (mData.getPackNumber() == DataManager.HARD_PACK_NUMBER) {
                cable.setImageResource(R.drawable.cabel_from_orange);
                background.setBackgroundResource(R.drawable.burgundy_button);
                packStatsRoot.setBackgroundResource(R.drawable.burgundy_box_levels);
                packProgress.setProgressDrawable(ContextCompat.getDrawable(packProgress.getContext(), R.drawable.pack_hard_progress));
                packProgressText.setText(String.format(Locale.getDefault(), "%d%s", (int) (100f / data.getTotalStars() * data.getCurrentStars()), "%"));
                updateProgress(packProgress, 100f / data.getTotalStars() * data.getCurrentStars());
                packLock.setImageResource(R.drawable.burgundy_lock);
                packLock.setVisibility(mData.isLocked() ? View.VISIBLE : View.INVISIBLE);
            }
        } else if (mData.getPackType() == PackData.PACK_TYPE_PROMO) {
            background.setBackgroundResource(R.drawable.promo_pack_background);
        }else if (mData.getPackType() == PackData.PACK_TYPE_COMING_SOON) {
            // The name is shown as stored, not upper-cased as it is for regular packs.
            mName.setText(mData.getName());
        }
    }

    /**
     * Animates the bar's progress property from 0 up to the given percent over 800 ms with an
     * ease-in, ease-out curve, so each bind replays the fill from empty.
     */
    private void updateProgress(ProgressBar progress, float percent) {
        // The float is truncated toward zero, so 74.9 becomes 74; the "progress" property name
        // makes the animator call setProgress on each frame.
        final ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progress, "progress", 0, (int) percent);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.setDuration(800);
        progressAnimator.start();
    }
}

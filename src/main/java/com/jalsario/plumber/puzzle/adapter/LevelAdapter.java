/*
 * Shows the levels of one pack as grid cells joined by pipes that snake through the rows,
 * alternating direction from row to row. The constructor takes the current level to be the
 * lowest-numbered level without stars and reads the total star count. onBindViewHolder resets each
 * cell, styles it as won, current or inaccessible, and then shows the pipes and corners for its
 * row and column. Cells numbered LevelsActivity.EMPTY_LEVEL_NUMBER are laid out but hidden. Taps
 * on a cell's background pass the level at the holder's current position to the
 * LevelChooserListener.
 */
package com.jalsario.plumber.puzzle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.activity.LevelsActivity;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.network.model.FacebookFriend;
import com.jalsario.plumber.puzzle.model.GameLevel;

import java.util.List;
import java.util.Map;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {

    /**
     * Star count of a level that has not been won.
     */
    private static final int NO_STARS = 0;

    /**
     * Levels in display order. A level's index in this list is its grid position.
     */
    private final List<GameLevel> mLevelsList;
    private final int mPack;
    private final LevelChooserListener mListener;
    private final Context mContext;
    private final int mWinColor;
    private final int mCurrentColor;
    private final int mDefaultColor;
    /**
     * Won backgrounds are picked by position and cycle through eleven entries: position 13 takes
     * index 13 % 11 = 2, green_button1.
     */
    private int[] itemImages = {
            R.drawable.orange_button1,
            R.drawable.blue1_button1,
            R.drawable.green_button1,
            R.drawable.purple_button1,
            R.drawable.violet_button1,
            R.drawable.blue2_button1,
            R.drawable.yellow_button1,
            R.drawable.green_blue_button1,
            R.drawable.pink_button,
            R.drawable.purple_blue_button1,
            R.drawable.red_blue_button1};
    /**
     * Read once in the constructor and not refreshed later.
     */
    private int mTotalStars;
    private int mCurrentLevel;
    /**
     * Friend lists keyed by level number as a string, set through setUserFriends.
     */
    private Map<String, List<FacebookFriend>> mFriendsList;
    private boolean showStars;

    public LevelAdapter(Context context, List<GameLevel> levelsList, LevelChooserListener listener, int pack) {
        mLevelsList = levelsList;
        mListener = listener;
        mContext = context;
        mPack = pack;
        showStars = true;
        if (showStars) {
            mTotalStars = DataManager.getInstance().getTotalStars();
        } else {
            // disable locks
            mTotalStars = 1000;
        }
        // The list size is the starting bound, and any starless level with a lower number replaces
        // it. Example: stars on levels 1 and 2 and none on 3 and 4 give current level 3. If every
        // level has stars, the value stays at the list size.
        mCurrentLevel = mLevelsList.size();
        for (int i = 0; i < mLevelsList.size(); i++) {
            if (mLevelsList.get(i).getStars() == NO_STARS && i != mLevelsList.size()) {
                if (mLevelsList.get(i).getLevelNumber() < mCurrentLevel) {
                    mCurrentLevel = mLevelsList.get(i).getLevelNumber();
                }
            }
        }

        // Colors are resolved once here. Each bind then only applies one of them to the level
        // number.
        mDefaultColor = ContextCompat.getColor(context, R.color.item_level_number_default_color);
        mWinColor = ContextCompat.getColor(context, R.color.item_level_number_win_color);
        mCurrentColor = ContextCompat.getColor(context, R.color.item_level_number_current_color);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.level_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The position is read when the click happens, because the holder is reused for other
        // rows. A holder whose row is changing has no position until the next layout.
        holder.mBackground.setOnClickListener(v -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onLevelSelected(mLevelsList.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // INVISIBLE rather than GONE keeps the empty cell's slot in the grid, so the cells after
        // it stay in their columns.
        if (mLevelsList.get(position).getLevelNumber() == LevelsActivity.EMPTY_LEVEL_NUMBER) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        // Holders are recycled, so the reset must come first. Without it a reused holder would
        // keep the stars, color or clickability of the row it showed before.
        resetCell(holder, position);
        GameLevel gameLevel = mLevelsList.get(position);
        // Won cells come first. Only a starless cell whose number equals mCurrentLevel gets the
        // current style, and every other cell keeps reset's inaccessible, non-clickable look.
        if (gameLevel.getStars() > 0) {
            setupWinCell(holder, position);
        } else if (gameLevel.getLevelNumber() == mCurrentLevel && gameLevel.getStars() == NO_STARS) {
            setupCurrentLevelCell(holder);
        }

        // six columns per row; rows alternate direction
        if (position / LevelsActivity.LEVELS_COLUMN_COUNT % 2 == 0) setupEvenRow(holder, position); else setupOddRow(holder, position);
        // The last item has no next cell, so its onward pipe is hidden: the right one on a
        // left-to-right row and the left one on a right-to-left row. Example: with six columns and
        // 20 items, position 19 is in row 19 / 6 = 3, which is odd, so the left pipe is hidden.
        if (position == mLevelsList.size() - 1) {
            if (position / LevelsActivity.LEVELS_COLUMN_COUNT % 2 == 0) {
                holder.mRightPipe.setVisibility(View.INVISIBLE);
            } else {
                holder.mLeftPipe.setVisibility(View.INVISIBLE);
            }
        }

        // The first cell has no row above it, so the top-left corner that would join it to a
        // previous row is hidden.
        if (position == 0) {
            holder.mLeftCornerTop.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Locked style: building background, lock and stars-to-unlock markers shown, and clickable
     * only when the cell is the current level.
     */
    private void setupLockedLevelCell(final ViewHolder holder, int position) {
        holder.mBackground.setImageResource(R.drawable.building);
        holder.mLevelNumber.setTextColor(mCurrentColor);
        holder.mLevelNumber.setVisibility(View.VISIBLE);
        holder.mStarOne.setVisibility(View.INVISIBLE);
        holder.mStarTwo.setVisibility(View.INVISIBLE);
        holder.mStarThree.setVisibility(View.INVISIBLE);
        holder.mStarsToUnlock.setVisibility(View.VISIBLE);
        holder.unlockStar.setVisibility(View.VISIBLE);
        holder.mLock.setVisibility(View.VISIBLE);
        holder.mBackground.setClickable(mLevelsList.get(position).getLevelNumber() == mCurrentLevel);
    }

    /**
     * Current style: white background, current color, clickable, stars hidden.
     */
    private void setupCurrentLevelCell(ViewHolder holder) {
        holder.mLevelNumber.setTextColor(mCurrentColor);
        holder.mBackground.setClickable(true);
        holder.mBackground.setImageResource(R.drawable.white_button1);
        holder.mStarOne.setVisibility(View.INVISIBLE);
        holder.mStarTwo.setVisibility(View.INVISIBLE);
        holder.mStarThree.setVisibility(View.INVISIBLE);
    }

    /**
     * Stars are shown cumulatively, so 2 stars show the first two and any value above 3 shows all
     * three.
     */
    private void setupWinCell(ViewHolder holder, int position) {
        holder.mLevelNumber.setTextColor(mWinColor);
        holder.mBackground.setClickable(true);
        holder.mBackground.setImageResource(itemImages[position % itemImages.length]);
        if (showStars) {
            int stars = mLevelsList.get(position).getStars();
            if (stars >= 1) {
                holder.mStarOne.setVisibility(View.VISIBLE);
                holder.mStarOne.setImageResource(R.drawable.full_star_rate);
            }
            if (stars >= 2) {
                holder.mStarTwo.setVisibility(View.VISIBLE);
                holder.mStarTwo.setImageResource(R.drawable.full_star_rate);
            }
            if (stars >= 3) {
                holder.mStarThree.setVisibility(View.VISIBLE);
                holder.mStarThree.setImageResource(R.drawable.full_star_rate);
            }
        }
    }

    /**
     * Odd rows run right to left. Column 5 takes the flow from the row above through the top-right
     * corner, and column 0 passes it down through the bottom-left corner. Middle columns show both
     * side pipes.
     */
    private void setupOddRow(ViewHolder holder, int position) {
        switch (position % LevelsActivity.LEVELS_COLUMN_COUNT) {
            case 0:
                holder.mLeftPipe.setVisibility(View.INVISIBLE);
                holder.mRightPipe.setVisibility(View.VISIBLE);
                holder.mLeftCornerTop.setVisibility(View.INVISIBLE);
                holder.mLeftCornerBottom.setVisibility(View.VISIBLE);
                holder.mRightCornerBottom.setVisibility(View.INVISIBLE);
                holder.mRightCornerTop.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                holder.mLeftPipe.setVisibility(View.VISIBLE);
                holder.mRightPipe.setVisibility(View.VISIBLE);
                holder.mLeftCornerTop.setVisibility(View.INVISIBLE);
                holder.mLeftCornerBottom.setVisibility(View.INVISIBLE);
                holder.mRightCornerBottom.setVisibility(View.INVISIBLE);
                holder.mRightCornerTop.setVisibility(View.INVISIBLE);
                break;
            case 5:
                holder.mLeftPipe.setVisibility(View.VISIBLE);
                holder.mRightPipe.setVisibility(View.INVISIBLE);
                holder.mLeftCornerTop.setVisibility(View.INVISIBLE);
                holder.mLeftCornerBottom.setVisibility(View.INVISIBLE);
                holder.mRightCornerBottom.setVisibility(View.INVISIBLE);
                holder.mRightCornerTop.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Even rows run left to right. Column 0 enters through the top-left corner and column 5 leaves
     * through the bottom-right corner. A column index outside 0 to 5 matches no case and changes
     * nothing.
     */
    private void setupEvenRow(ViewHolder holder, int position) {
        switch (position % LevelsActivity.LEVELS_COLUMN_COUNT) {
            case 0:
                holder.mLeftPipe.setVisibility(View.INVISIBLE);
                holder.mRightPipe.setVisibility(View.VISIBLE);
                holder.mLeftCornerTop.setVisibility(View.VISIBLE);
                holder.mLeftCornerBottom.setVisibility(View.INVISIBLE);
                holder.mRightCornerBottom.setVisibility(View.INVISIBLE);
                holder.mRightCornerTop.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                holder.mLeftPipe.setVisibility(View.VISIBLE);
                holder.mRightPipe.setVisibility(View.VISIBLE);
                holder.mLeftCornerTop.setVisibility(View.INVISIBLE);
                holder.mLeftCornerBottom.setVisibility(View.INVISIBLE);
                holder.mRightCornerBottom.setVisibility(View.INVISIBLE);
                holder.mRightCornerTop.setVisibility(View.INVISIBLE);
                break;
            case 5:
                holder.mLeftPipe.setVisibility(View.VISIBLE);
                holder.mRightPipe.setVisibility(View.INVISIBLE);
                holder.mLeftCornerTop.setVisibility(View.INVISIBLE);
                holder.mLeftCornerBottom.setVisibility(View.INVISIBLE);
                holder.mRightCornerBottom.setVisibility(View.VISIBLE);
                holder.mRightCornerTop.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Baseline for every bind: inaccessible background, default color, not clickable, level number
     * shown, and the stars, lock, unlock markers and current box hidden.
     */
    private void resetCell(ViewHolder holder, int position) {
        GameLevel gameLevel = mLevelsList.get(position);
        holder.currentBox.setVisibility(View.INVISIBLE);
        holder.mLevelNumber.setVisibility(View.VISIBLE);
        holder.mBackground.setClickable(false);
        holder.mBackground.setImageResource(R.drawable.inaccessible_level_button);
        holder.mLevelNumber.setTextColor(mDefaultColor);
        holder.mLevelNumber.setVisibility(View.VISIBLE);
        holder.mLevelNumber.setText(String.valueOf(gameLevel.getLevelNumber()));
        holder.mStarsToUnlock.setVisibility(View.INVISIBLE);
        holder.unlockStar.setVisibility(View.INVISIBLE);
        holder.mLock.setVisibility(View.INVISIBLE);
        holder.mStarOne.setVisibility(View.INVISIBLE);
        holder.mStarTwo.setVisibility(View.INVISIBLE);
        holder.mStarThree.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mLevelsList.size();
    }

    /**
     * Takes the larger level number from the last and third-from-last items. If friends are listed
     * under that number, the same list is also stored under the number below it. Example: numbers
     * 30 and 28 give 30, so the list at "30" is copied to "29". The caller's map is changed in
     * place, and then every cell is rebound.
     */
    public void setUserFriends(Map<String, List<FacebookFriend>> friendsList) {
        mFriendsList = friendsList;

        int last = mLevelsList.get(mLevelsList.size() - 1).getLevelNumber();
        if (mLevelsList.get(mLevelsList.size() - 3).getLevelNumber() > last) {
            last = mLevelsList.get(mLevelsList.size() - 3).getLevelNumber();
        }
        if (mFriendsList != null && last != -1) {
            List<FacebookFriend> list = mFriendsList.get("" + last);
            if (list != null && !list.isEmpty()) {
                mFriendsList.put("" + (last - 1), list);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped cell's level. Reset makes every cell non-clickable, so only cells later
     * styled as won or current report taps.
     */
    public interface LevelChooserListener {

        void onLevelSelected(GameLevel gameLevel);
    }

    /**
     * ButterKnife.bind in the constructor fills these package-private fields by resource ID
     * through the matching binding class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_current_box)
        ImageView currentBox;
        @BindView(R.id.item_background)
        ImageView mBackground;
        @BindView(R.id.item_star_1)
        ImageView mStarOne;
        @BindView(R.id.item_star_2)
        ImageView mStarTwo;
        @BindView(R.id.item_star_3)
        ImageView mStarThree;
        @BindView(R.id.item_lock)
        ImageView mLock;
        @BindView(R.id.item_level_number)
        TextView mLevelNumber;
        @BindView(R.id.item_stars_to_unlock)
        TextView mStarsToUnlock;
        @BindView(R.id.unlock_star)
        ImageView unlockStar;
        @BindView(R.id.item_left_pipe)
        ImageView mLeftPipe;
        @BindView(R.id.item_right_pipe)
        ImageView mRightPipe;
        @BindView(R.id.item_left_corner_bottom)
        ImageView mLeftCornerBottom;
        @BindView(R.id.item_left_corner_top)
        ImageView mLeftCornerTop;
        @BindView(R.id.item_right_corner_bottom)
        ImageView mRightCornerBottom;
        @BindView(R.id.item_right_corner_top)
        ImageView mRightCornerTop;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}

/*
 * Builds the relax-pack game view and shows a one-time tutorial overlay on levels 1 and 5 of that
 * pack. The game view is sized from the root layout, so it needs the layout to be measured first.
 * onShowTutorial checks for an existing overlay by tag, then reads preference flags that count as
 * true while unset. The show methods post their work to the game view so cell sizes are known
 * before the overlay is placed. hideTutorial (reached through onTutorialDone) removes the overlay
 * and hand by the same tags, and clears the flag for the current level.
 */
package com.jalsario.plumber.puzzle.games;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.TutorialCircle;
import com.jalsario.plumber.puzzle.ui.BaseGame;
import com.jalsario.plumber.puzzle.ui.RelaxGame;
import com.jalsario.plumber.puzzle.ui.TutorialView;
import com.jalsario.plumber.puzzle.utils.AnimationUtils;
import com.jalsario.plumber.puzzle.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RelaxGameActivity extends GameActivity {

  /**
   * Preference key, true (the default when unset) meaning the level-1 tutorial has not been
   * dismissed; SimpleGameActivity reads and writes the same string as a literal, so the flag is
   * shared between both activities.
   */
  public static final String FIRST_TUTORIAL_SHOW = "first_tutorial_show";
  /**
   * Preference key for the level-5 tutorial, shared in the same way with the level-2 tutorial of
   * SimpleGameActivity.
   */
  public static final String SECOND_TUTORIAL_SHOW = "second_tutorial_show";

  @Override
  protected BaseGame getGameView() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int width = root.getWidth();
    int height = root.getHeight() - mLevelNumber.getHeight();
    return new RelaxGame(this, this, mLevelStates, mGameImages, width, height);
  }

  @Override
  public void onTutorialDone(String tutorialName) {
    hideTutorial(tutorialName);
  }

  @Override
  public void onShowTutorial() {
    // Stops a repeat call from stacking a second overlay; the tag is the one set in the show
    // methods.
    if (mContainer.findViewWithTag("tutorial_view_tag") != null) {
      return;
    }
    // The two checks are independent, but a level number cannot be both 1 and 5, so at most one
    // tutorial starts per call.
    if (mLevelsPack == DataManager.RELAX_PACK_NUMBER && mLevelStates.getLevelNumber() == 1 && PreferenceManager.getDefaultSharedPreferences(this)
      .getBoolean(FIRST_TUTORIAL_SHOW, true)) {
      showFirstTutorial();
    }
    if (mLevelsPack == DataManager.RELAX_PACK_NUMBER && mLevelStates.getLevelNumber() == 5 && PreferenceManager.getDefaultSharedPreferences(this)
      .getBoolean(SECOND_TUTORIAL_SHOW, true)) {
      showSecondTutorial();
    }
  }

  /**
   * Removes whatever views carry the two tags; on levels other than 1 or 5 no flag changes, so
   * only the views go.
   */
  protected void hideTutorial(String tutorialName) {
    mContainer.removeView(mContainer.findViewWithTag("tutorial_view_tag"));
    mContainer.removeView(mContainer.findViewWithTag("tutorial_hand"));
    if (tutorialName != null) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      if (mLevelStates.getLevelNumber() == 1) {
        prefs.edit().putBoolean(FIRST_TUTORIAL_SHOW, false).apply();
      } else if (mLevelStates.getLevelNumber() == 5) {
        prefs.edit().putBoolean(SECOND_TUTORIAL_SHOW, false).apply();
      }
    }
  }

  private void showFirstTutorial() {
    final List<TutorialCircle> circles = new ArrayList<>();
    // Posted so it runs after pending layout, when the cell image has a real width and height.
    mGame.post(new Runnable() {
      @Override
      public void run() {
        View container = mContainer.findViewById(R.id.game_field_container);
        // Targets the cell at grid column 2, row 1.
        GameCell circleCell = mGame.getGameCellByCoords(2, 1);
        // Centre in container coordinates: container offset plus cell size times index plus half a
        // cell, e.g. x 20, width 100, column 2 gives 20 + 200 + 50 = 270.
        final float circleX = container.getX() + circleCell.getCellImage().getWidth() * circleCell.getX() + circleCell
          .getCellImage().getWidth() / 2;
        final float circleY = container.getY() + circleCell.getCellImage().getHeight() * circleCell.getY() + circleCell
          .getCellImage().getHeight() / 2;
        TutorialCircle mainCircle = new TutorialCircle(circleX, circleY, getResources().getDimensionPixelSize(R
          .dimen.tutorial_circle));
        // Start point for the hand, shifted left and down by width*column/4 in integer maths
        // (100*2/4 = 50 px each way), with radius 1; both shifts use the width and the column.
        final TutorialCircle movingCircle = new TutorialCircle(circleX - circleCell.getCellImage().getWidth() *
          circleCell.getX() / 4, circleY + circleCell.getCellImage().getWidth() * circleCell.getX() / 4, 1);
        // The moving circle goes first and the main circle second in the list handed to
        // TutorialView.
        circles.add(movingCircle);
        circles.add(mainCircle);
        TutorialView tutorialView = new TutorialView(RelaxGameActivity.this, circles);
        tutorialView.setTag("tutorial_view_tag");

        ImageView img = ViewUtils.getTutorialHand(RelaxGameActivity.this);
        img.setTag("tutorial_hand");

        mContainer.addView(tutorialView);
        // Added after the overlay so it is drawn above it.
        mContainer.addView(img);
        AnimationUtils.animateTutorialHand(img, movingCircle, mainCircle);
      }
    });
  }

  private void showSecondTutorial() {
    // Same steps as the first tutorial, aimed at the cell at column 4, row 2.
    final List<TutorialCircle> circles = new ArrayList<>();
    mGame.post(new Runnable() {
      @Override
      public void run() {
        View container = mContainer.findViewById(R.id.game_field_container);

        GameCell circleCell = mGame.getGameCellByCoords(4, 2);
        final float circleX = container.getX() + circleCell.getCellImage().getWidth() * circleCell.getX() + circleCell
          .getCellImage().getWidth() / 2;
        final float circleY = container.getY() + circleCell.getCellImage().getHeight() * circleCell.getY() + circleCell
          .getCellImage().getHeight() / 2;
        TutorialCircle mainCircle = new TutorialCircle(circleX, circleY, getResources().getDimensionPixelSize(R
          .dimen.tutorial_circle));
        final TutorialCircle movingCircle = new TutorialCircle(circleX - circleCell.getCellImage().getWidth() *
          circleCell.getX() / 4, circleY + circleCell.getCellImage().getWidth() * circleCell.getX() / 4, 1);
        circles.add(movingCircle);
        circles.add(mainCircle);
        TutorialView tutorialView = new TutorialView(RelaxGameActivity.this, circles);
        tutorialView.setTag("tutorial_view_tag");

        ImageView img = ViewUtils.getTutorialHand(RelaxGameActivity.this);
        img.setTag("tutorial_hand");

        mContainer.addView(tutorialView);
        mContainer.addView(img);
        AnimationUtils.animateTutorialHand(img, movingCircle, mainCircle);
      }
    });
  }
}

/*
 * Builds the simple-pack game view and shows a one-time tutorial overlay on levels 1 and 2 of that
 * pack. The flow matches RelaxGameActivity. onShowTutorial skips work while an overlay tagged
 * "tutorial_view_tag" exists, and otherwise checks the preference flags. The show methods post to
 * the game view so cell sizes are measured before the overlay is placed. hideTutorial removes the
 * views by tag and clears the flag for the current level.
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
import com.jalsario.plumber.puzzle.ui.SimpleGame;
import com.jalsario.plumber.puzzle.ui.TutorialView;
import com.jalsario.plumber.puzzle.utils.AnimationUtils;
import com.jalsario.plumber.puzzle.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleGameActivity extends GameActivity {

  @Override
  protected BaseGame getGameView() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int width = root.getWidth();
    int height = root.getHeight() - mLevelNumber.getHeight();
    return new SimpleGame(this, this, mLevelStates, mGameImages, width, height);
  }

  @Override
  public void onTutorialDone(String tutorialName) {
    hideTutorial(tutorialName);
  }

  @Override
  public void onShowTutorial() {
    // Prevents a second overlay from stacking on one still shown.
    if (mContainer.findViewWithTag("tutorial_view_tag") != null) {
      return;
    }
    // These literal keys equal RelaxGameActivity's constants, so dismissing a tutorial in either
    // activity clears it for both.
    if (mLevelsPack == DataManager.SIMPLE_PACK_NUMBER && mLevelStates.getLevelNumber() == 1 && PreferenceManager.getDefaultSharedPreferences(this)
      .getBoolean("first_tutorial_show", true)) {
      showFirstTutorial();
    }
    // Level 2 here takes the role of level 5 in the relax pack; only one branch can match a given
    // level.
    if (mLevelsPack == DataManager.SIMPLE_PACK_NUMBER && mLevelStates.getLevelNumber() == 2 && PreferenceManager.getDefaultSharedPreferences(this)
      .getBoolean("second_tutorial_show", true)) {
      showSecondTutorial();
    }
  }

  protected void hideTutorial(String tutorialName) {
    // Removes both tagged views; on any level other than 1 or 2 nothing is written to preferences.
    mContainer.removeView(mContainer.findViewWithTag("tutorial_view_tag"));
    mContainer.removeView(mContainer.findViewWithTag("tutorial_hand"));
    if (tutorialName != null) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      if (mLevelStates.getLevelNumber() == 1) {
        prefs.edit().putBoolean("first_tutorial_show", false).apply();
      } else if (mLevelStates.getLevelNumber() == 2) {
        prefs.edit().putBoolean("second_tutorial_show", false).apply();
      }
    }
  }

  private void showFirstTutorial() {
    final List<TutorialCircle> circles = new ArrayList<>();
    // Deferred to the game view's queue so the cell image has been laid out before its size is
    // read.
    mGame.post(new Runnable() {
      @Override
      public void run() {
        View container = mContainer.findViewById(R.id.game_field_container);
        // Targets the cell at column 2, row 2.
        GameCell circleCell = mGame.getGameCellByCoords(2, 2);
        // Centre of the cell in container coordinates, e.g. container x 20, width 100, column 2
        // gives 270.
        final float circleX = container.getX() + circleCell.getCellImage().getWidth() * circleCell.getX() + circleCell
          .getCellImage().getWidth() / 2;
        final float circleY = container.getY() + circleCell.getCellImage().getHeight() * circleCell.getY() + circleCell
          .getCellImage().getHeight() / 2;
        TutorialCircle mainCircle = new TutorialCircle(circleX, circleY, getResources().getDimensionPixelSize(R
          .dimen.tutorial_circle));
        // Hand start point is the centre moved left and down by width*column/4 (100*2/4 = 50 px)
        // with radius 1.
        final TutorialCircle movingCircle = new TutorialCircle(circleX - circleCell.getCellImage().getWidth() *
          circleCell.getX() / 4, circleY + circleCell.getCellImage().getWidth() * circleCell.getX() / 4, 1);
        circles.add(movingCircle);
        circles.add(mainCircle);
        TutorialView tutorialView = new TutorialView(SimpleGameActivity.this, circles);
        tutorialView.setTag("tutorial_view_tag");

        ImageView img = ViewUtils.getTutorialHand(SimpleGameActivity.this);
        img.setTag("tutorial_hand");

        mContainer.addView(tutorialView);
        // The hand is added last so it is drawn above the overlay.
        mContainer.addView(img);
        AnimationUtils.animateTutorialHand(img, movingCircle, mainCircle);
      }
    });
  }

  private void showSecondTutorial() {
    // Matches the first tutorial, including cell (2,2); the level number decides which flag
    // hideTutorial clears.
    final List<TutorialCircle> circles = new ArrayList<>();
    mGame.post(new Runnable() {
      @Override
      public void run() {
        View container = mContainer.findViewById(R.id.game_field_container);

        GameCell circleCell = mGame.getGameCellByCoords(2, 2);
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
        TutorialView tutorialView = new TutorialView(SimpleGameActivity.this, circles);
        tutorialView.setTag("tutorial_view_tag");

        ImageView img = ViewUtils.getTutorialHand(SimpleGameActivity.this);
        img.setTag("tutorial_hand");

        mContainer.addView(tutorialView);
        mContainer.addView(img);
        AnimationUtils.animateTutorialHand(img, movingCircle, mainCircle);
      }
    });
  }
}

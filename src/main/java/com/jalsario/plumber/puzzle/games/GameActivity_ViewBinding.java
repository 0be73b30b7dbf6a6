/*
 * Connects GameActivity's layout views to its fields and wires five clickable views to the shop,
 * hint, back and replay handlers. Each lookup uses Butter Knife's required-view helpers, which
 * throw when an id is absent or has another type, so the layout must hold all these ids. unbind
 * reverses the work: it clears target first so a repeated call fails, nulls every bound field,
 * then detaches each listener so the views stop holding the activity.
 */
package com.jalsario.plumber.puzzle.games;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class GameActivity_ViewBinding implements Unbinder {
  private GameActivity target;

  /**
   * These keep the clickable views solely so unbind can remove their listeners, which capture
   * target.
   */
  private View gemsView;
  private View hintContainerView;
  private View backButtonView;
  private View replayView;
  private View shopView;

  @UiThread
  public GameActivity_ViewBinding(GameActivity target) {
    // Without an explicit source, the decor view of the activity's window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameActivity_ViewBinding(final GameActivity target, View source) {
    this.target = target;

    View view;
    // root and mLevelNumber feed each activity's getGameView: the field is root's height minus the
    // level-number height.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.play_container, "field 'mContainer'", RelativeLayout.class);
    target.mLevelNumber = Utils.findRequiredViewAsType(source, R.id.game_level_number, "field 'mLevelNumber'", TextView.class);
    target.mMoves = Utils.findRequiredViewAsType(source, R.id.moves_left, "field 'mMoves'", TextView.class);
    // The gem counter is both a field and a shop button.
    view = Utils.findRequiredView(source, R.id.game_gems, "field 'mGemsContainer' and method 'onShopClick'");
    target.mGemsContainer = Utils.castView(view, R.id.game_gems, "field 'mGemsContainer'", LinearLayout.class);
    gemsView = view;
    // Debouncing ignores a click that comes before the previous one has been processed, so a fast
    // double tap runs onShopClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    target.mGemsCount = Utils.findRequiredViewAsType(source, R.id.game_gems_count, "field 'mGemsCount'", TextView.class);
    target.mHintsCount = Utils.findRequiredViewAsType(source, R.id.menu_hint_counter, "field 'mHintsCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_hint_container, "field 'mHintContainer' and method 'onHintClick'");
    target.mHintContainer = Utils.castView(view, R.id.menu_hint_container, "field 'mHintContainer'", FrameLayout.class);
    hintContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHintClick();
      }
    });
    target.mTopPanel = Utils.findRequiredViewAsType(source, R.id.game_menu_background, "field 'mTopPanel'", ImageView.class);
    // The right panel's position and size place the tutorial circles in ExtraGameActivity.
    target.mRightPanelContainer = Utils.findRequiredViewAsType(source, R.id.game_menu_container, "field 'mRightPanelContainer'", LinearLayout.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.game_background, "field 'background'", ImageView.class);
    target.backgroundTrees = Utils.findRequiredViewAsType(source, R.id.background_trees, "field 'backgroundTrees'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.game_back_image, "field 'backButton' and method 'onBackButtonClick'");
    target.backButton = Utils.castView(view, R.id.game_back_image, "field 'backButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.game_replay_image, "field 'restartButton' and method 'onReplayClick'");
    target.restartButton = Utils.castView(view, R.id.game_replay_image, "field 'restartButton'", ImageView.class);
    replayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplayClick();
      }
    });
    target.movesContainer = Utils.findRequiredViewAsType(source, R.id.game_moves, "field 'movesContainer'", ViewGroup.class);
    // The shop container has no field, only a click listener, so shopView is its sole reference;
    // it and the gem counter both call onShopClick.
    view = Utils.findRequiredView(source, R.id.menu_shop_container, "method 'onShopClick'");
    shopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
  }

  /**
   * CallSuper makes overriding subclasses call this, as ExtraGameActivity_ViewBinding does after
   * clearing its own fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    GameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.mContainer = null;
    target.mLevelNumber = null;
    target.mMoves = null;
    target.mGemsContainer = null;
    target.mGemsCount = null;
    target.mHintsCount = null;
    target.mHintContainer = null;
    target.mTopPanel = null;
    target.mRightPanelContainer = null;
    target.background = null;
    target.backgroundTrees = null;
    target.backButton = null;
    target.restartButton = null;
    target.movesContainer = null;

    // Dropping the listeners breaks the link from each view to the activity captured inside them.
    gemsView.setOnClickListener(null);
    gemsView = null;
    hintContainerView.setOnClickListener(null);
    hintContainerView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    replayView.setOnClickListener(null);
    replayView = null;
    shopView.setOnClickListener(null);
    shopView = null;
  }
}

/*
 * Binds the fifteen view fields of LevelAdapter.ViewHolder to views in a level item by resource
 * ID, and clears them again in unbind. The constructor throws, naming the field, if a required
 * view is missing or has the wrong type. The holder is kept only until unbind, which may be called
 * once.
 */
package com.jalsario.plumber.puzzle.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class LevelAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It becomes null after unbind, which is how a second unbind is detected.
   */
  private LevelAdapter.ViewHolder target;

  @UiThread
  public LevelAdapter$ViewHolder_ViewBinding(LevelAdapter.ViewHolder target, View source) {
    this.target = target;

    // Views are assigned straight into the holder's package-private fields, so those fields cannot
    // be made private.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.item_background, "field 'mBackground'", ImageView.class);
    target.mStarOne = Utils.findRequiredViewAsType(source, R.id.item_star_1, "field 'mStarOne'", ImageView.class);
    target.mStarTwo = Utils.findRequiredViewAsType(source, R.id.item_star_2, "field 'mStarTwo'", ImageView.class);
    target.mStarThree = Utils.findRequiredViewAsType(source, R.id.item_star_3, "field 'mStarThree'", ImageView.class);
    target.mLock = Utils.findRequiredViewAsType(source, R.id.item_lock, "field 'mLock'", ImageView.class);
    target.mLevelNumber = Utils.findRequiredViewAsType(source, R.id.item_level_number, "field 'mLevelNumber'", TextView.class);
    target.mStarsToUnlock = Utils.findRequiredViewAsType(source, R.id.item_stars_to_unlock, "field 'mStarsToUnlock'", TextView.class);
    target.unlockStar = Utils.findRequiredViewAsType(source, R.id.unlock_star, "field 'unlockStar'", ImageView.class);
    target.mLeftPipe = Utils.findRequiredViewAsType(source, R.id.item_left_pipe, "field 'mLeftPipe'", ImageView.class);
    target.mRightPipe = Utils.findRequiredViewAsType(source, R.id.item_right_pipe, "field 'mRightPipe'", ImageView.class);
    target.mLeftCornerBottom = Utils.findRequiredViewAsType(source, R.id.item_left_corner_bottom, "field 'mLeftCornerBottom'", ImageView.class);
    target.mLeftCornerTop = Utils.findRequiredViewAsType(source, R.id.item_left_corner_top, "field 'mLeftCornerTop'", ImageView.class);
    target.mRightCornerBottom = Utils.findRequiredViewAsType(source, R.id.item_right_corner_bottom, "field 'mRightCornerBottom'", ImageView.class);
    target.mRightCornerTop = Utils.findRequiredViewAsType(source, R.id.item_right_corner_top, "field 'mRightCornerTop'", ImageView.class);
    target.currentBox = Utils.findRequiredViewAsType(source, R.id.item_current_box, "field 'currentBox'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and cleared before the fields are nulled, so a second call throws
    // IllegalStateException instead of clearing twice.
    LevelAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the item's views.
    target.mBackground = null;
    target.mStarOne = null;
    target.mStarTwo = null;
    target.mStarThree = null;
    target.mLock = null;
    target.mLevelNumber = null;
    target.mStarsToUnlock = null;
    target.unlockStar = null;
    target.mLeftPipe = null;
    target.mRightPipe = null;
    target.mLeftCornerBottom = null;
    target.mLeftCornerTop = null;
    target.mRightCornerBottom = null;
    target.mRightCornerTop = null;
    target.currentBox = null;
  }
}

/*
 * Binds DialogEndLevel to whichever end-level layout it inflated. The level label, the message and
 * the next icon are required, while the six star views are optional. The next and home icons get
 * debounced click listeners that call onNextClick and onHomeClick, and unbind nulls every bound
 * field and detaches both listeners.
 */
package com.jalsario.plumber.puzzle.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class DialogEndLevel_ViewBinding implements Unbinder {
  private DialogEndLevel target;

  private View nextIconView;

  private View homeIconView;

  @UiThread
  public DialogEndLevel_ViewBinding(DialogEndLevel target) {
    // Uses the decor view as the root, so the dialog's constructor must have set its layout first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogEndLevel_ViewBinding(final DialogEndLevel target, View source) {
    this.target = target;

    target.mLevelLabel = Utils.findRequiredViewAsType(source, R.id.dialog_end_level_label, "field 'mLevelLabel'", TextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.dialog_end_level_message, "field 'mMessage'", TextView.class);
    View view;
    // The next icon is both a field and a click target, so a single lookup serves both, and
    // castView checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.dialog_end_level_next_icon, "field 'mNextBtnIcon' and method 'onNextClick'");
    target.mNextBtnIcon = Utils.castView(view, R.id.dialog_end_level_next_icon, "field 'mNextBtnIcon'", ImageView.class);
    nextIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    // Optional lookups return null instead of failing, so a layout without these ids still binds;
    // the fields are then null, and the dialog's relax branch checks them before use.
    target.mStar1 = Utils.findOptionalViewAsType(source, R.id.dialog_end_level_star_1, "field 'mStar1'", ImageView.class);
    target.mStar2 = Utils.findOptionalViewAsType(source, R.id.dialog_end_level_star_2, "field 'mStar2'", ImageView.class);
    target.mStar3 = Utils.findOptionalViewAsType(source, R.id.dialog_end_level_star_3, "field 'mStar3'", ImageView.class);
    target.mAnimStar1 = Utils.findOptionalViewAsType(source, R.id.dialog_end_level_anim_star_1, "field 'mAnimStar1'", ImageView.class);
    target.mAnimStar2 = Utils.findOptionalViewAsType(source, R.id.dialog_end_level_anim_star_2, "field 'mAnimStar2'", ImageView.class);
    target.mAnimStar3 = Utils.findOptionalViewAsType(source, R.id.dialog_end_level_anim_star_3, "field 'mAnimStar3'", ImageView.class);
    // The home icon is required in every layout the dialog may choose, or binding fails here.
    view = Utils.findRequiredView(source, R.id.dialog_end_level_home_icon, "method 'onHomeClick'");
    homeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogEndLevel target = this.target;
    // A repeat unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLevelLabel = null;
    target.mMessage = null;
    target.mNextBtnIcon = null;
    target.mStar1 = null;
    target.mStar2 = null;
    target.mStar3 = null;
    target.mAnimStar1 = null;
    target.mAnimStar2 = null;
    target.mAnimStar3 = null;

    // Storing the clicked views in their own fields lets unbind remove the listeners even after
    // the target's fields have been nulled above.
    nextIconView.setOnClickListener(null);
    nextIconView = null;
    homeIconView.setOnClickListener(null);
    homeIconView = null;
  }
}

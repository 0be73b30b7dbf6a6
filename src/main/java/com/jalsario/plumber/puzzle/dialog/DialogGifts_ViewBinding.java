/*
 * Sets up DialogGifts' views. The constructor finds the two labels and the collect view under the
 * given root and stores the labels in the dialog's package-private fields. unbind undoes both
 * steps.
 */
package com.jalsario.plumber.puzzle.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

/**
 * Binds the gems and hints labels and routes taps on the collect view to onCollectClick.
 */
public class DialogGifts_ViewBinding implements Unbinder {
  private DialogGifts target;

  private View giftsCollectView;

  @UiThread
  public DialogGifts_ViewBinding(DialogGifts target) {
    // The decor view holds the layout only after setContentView. A required view that is missing
    // makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogGifts_ViewBinding(final DialogGifts target, View source) {
    this.target = target;

    target.mGemsLabel = Utils.findRequiredViewAsType(source, R.id.dialog_gifts_gems_label, "field 'mGemsLabel'", TextView.class);
    target.mHintsLabel = Utils.findRequiredViewAsType(source, R.id.dialog_gifts_hints_label, "field 'mHintsLabel'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_gifts_collect, "method 'onCollectClick'");
    giftsCollectView = view;
    // Butter Knife's debouncing listener drops taps until the main thread runs its posted
    // re-enable. This keeps a quick double tap from running the gift listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogGifts target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGemsLabel = null;
    target.mHintsLabel = null;

    // Clearing the click listener stops a late tap from reaching a dialog whose fields are already
    // null.
    giftsCollectView.setOnClickListener(null);
    giftsCollectView = null;
  }
}

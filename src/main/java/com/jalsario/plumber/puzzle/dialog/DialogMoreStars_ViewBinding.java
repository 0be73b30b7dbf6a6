/*
 * Sets up DialogMoreStars' views. The constructor finds the message label and the close view under
 * the given root, stores the label in the dialog's package-private field and hooks the close view.
 * unbind clears both.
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
 * Binds the message label and routes taps on the close view to onCloseClick.
 */
public class DialogMoreStars_ViewBinding implements Unbinder {
  private DialogMoreStars target;

  private View moreStarsCloseView;

  @UiThread
  public DialogMoreStars_ViewBinding(DialogMoreStars target) {
    // Searching the decor view works only after setContentView has put the layout in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogMoreStars_ViewBinding(final DialogMoreStars target, View source) {
    this.target = target;

    target.mMessage = Utils.findRequiredViewAsType(source, R.id.dialog_more_stars_message, "field 'mMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_more_stars_close, "method 'onCloseClick'");
    moreStarsCloseView = view;
    // Taps are ignored until the main thread runs the posted re-enable, so a fast double tap calls
    // onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogMoreStars target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, the dialog no longer holds the label view.
    target.mMessage = null;

    moreStarsCloseView.setOnClickListener(null);
    moreStarsCloseView = null;
  }
}

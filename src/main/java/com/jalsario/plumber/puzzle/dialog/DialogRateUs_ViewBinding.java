/*
 * Finds the two DialogRateUs buttons, stores them in its fields and attaches click listeners that
 * call onNoClick and onYesClick. Each button view is also kept here so unbind can detach its
 * listener after clearing the dialog's fields. Clicks go through DebouncingOnClickListener, which
 * drops repeated clicks that arrive in quick succession.
 */
package com.jalsario.plumber.puzzle.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class DialogRateUs_ViewBinding implements Unbinder {
  private DialogRateUs target;

  private View view2131361883;

  private View view2131361884;

  @UiThread
  public DialogRateUs_ViewBinding(DialogRateUs target) {
    // Searches the window's decor view, so the dialog's content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogRateUs_ViewBinding(final DialogRateUs target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing; castView then throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.dialog_button_no, "field 'buttonNo' and method 'onNoClick'");
    target.buttonNo = Utils.castView(view, R.id.dialog_button_no, "field 'buttonNo'", Button.class);
    view2131361883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_button_yes, "field 'buttonYes' and method 'onYesClick'");
    target.buttonYes = Utils.castView(view, R.id.dialog_button_yes, "field 'buttonYes'", Button.class);
    view2131361884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onYesClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogRateUs target = this.target;
    // unbind may run only once, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonNo = null;
    target.buttonYes = null;

    // Removing the listeners stops the buttons from keeping the dialog reachable through the
    // anonymous listeners that capture it.
    view2131361883.setOnClickListener(null);
    view2131361883 = null;
    view2131361884.setOnClickListener(null);
    view2131361884 = null;
  }
}

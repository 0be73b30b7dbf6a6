/*
 * Wires DialogBuyPro to its layout. It assigns the title, the button and the four label fields,
 * and routes button taps through a debounced listener to onBuyClick; unbind reverses these steps.
 * All lookups are required, so any missing id fails during binding.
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

public class DialogBuyPro_ViewBinding implements Unbinder {
  private DialogBuyPro target;

  private View buyButtonView;

  @UiThread
  public DialogBuyPro_ViewBinding(DialogBuyPro target) {
    // Defaults the search root to the decor view, which contains the dialog's views only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogBuyPro_ViewBinding(final DialogBuyPro target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.dialog_buy_pro_label, "field 'mTitle'", TextView.class);
    View view;
    // The button is both a field and a click target, so it is found once and then cast; castView
    // fails if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.dialog_buy_pro_button, "field 'mBuyBtn' and method 'onBuyClick'");
    target.mBuyBtn = Utils.castView(view, R.id.dialog_buy_pro_button, "field 'mBuyBtn'", TextView.class);
    // Kept apart from target.mBuyBtn so unbind can still detach the listener after that field is
    // nulled.
    buyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClick();
      }
    });
    target.mLabel1 = Utils.findRequiredViewAsType(source, R.id.dialog_buy_pro_label_1, "field 'mLabel1'", TextView.class);
    target.mLabel2 = Utils.findRequiredViewAsType(source, R.id.dialog_buy_pro_label_2, "field 'mLabel2'", TextView.class);
    target.mLabel3 = Utils.findRequiredViewAsType(source, R.id.dialog_buy_pro_label_3, "field 'mLabel3'", TextView.class);
    target.mLabel4 = Utils.findRequiredViewAsType(source, R.id.dialog_buy_pro_label_4, "field 'mLabel4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogBuyPro target = this.target;
    // Guards against a second unbind; target is cleared right after, so any later call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBuyBtn = null;
    target.mLabel1 = null;
    target.mLabel2 = null;
    target.mLabel3 = null;
    target.mLabel4 = null;

    buyButtonView.setOnClickListener(null);
    buyButtonView = null;
  }
}

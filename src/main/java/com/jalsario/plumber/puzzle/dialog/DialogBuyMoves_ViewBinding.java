/*
 * Connects DialogBuyMoves to its layout. It assigns the five label fields and attaches debounced
 * click listeners that call the dialog's buy and close handlers, and unbind undoes all of this.
 * Every lookup is required, so a layout missing any of these ids fails at bind time, and the
 * quoted field or method name appears in the error.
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

public class DialogBuyMoves_ViewBinding implements Unbinder {
  private DialogBuyMoves target;

  private View buyMovesContainerView;

  private View buyMovesCloseView;

  @UiThread
  public DialogBuyMoves_ViewBinding(DialogBuyMoves target) {
    // Uses the whole decor view as the search root, so the dialog's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogBuyMoves_ViewBinding(final DialogBuyMoves target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.dialog_buy_moves_label, "field 'mTitle'", TextView.class);
    target.mBuyLabel = Utils.findRequiredViewAsType(source, R.id.dialog_buy_label, "field 'mBuyLabel'", TextView.class);
    target.mMovesLabel = Utils.findRequiredViewAsType(source, R.id.dialog_moves_label, "field 'mMovesLabel'", TextView.class);
    target.mCountLabel = Utils.findRequiredViewAsType(source, R.id.dialog_count_label, "field 'mCountLabel'", TextView.class);
    target.mPriceLabel = Utils.findRequiredViewAsType(source, R.id.dialog_price_label, "field 'mPriceLabel'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_buy_moves_container, "method 'onBuyClick'");
    buyMovesContainerView = view;
    // The debouncing listener drops repeat taps that arrive before it resets, so a quick double
    // tap reaches onBuyClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_buy_moves_close, "method 'onCloseClick'");
    buyMovesCloseView = view;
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
    DialogBuyMoves target = this.target;
    // A second unbind throws instead of passing silently; nulling target right after this check is
    // what makes any later call land here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBuyLabel = null;
    target.mMovesLabel = null;
    target.mCountLabel = null;
    target.mPriceLabel = null;

    // Removing the listeners drops their references to the dialog, so the views no longer keep it
    // reachable after unbind.
    buyMovesContainerView.setOnClickListener(null);
    buyMovesContainerView = null;
    buyMovesCloseView.setOnClickListener(null);
    buyMovesCloseView = null;
  }
}

/*
 * Connects a ShopHintsAdapter.ViewHolder to the four views of its shop row and sends clicks on the
 * price view to the holder's onBuyClick. The constructor looks up and stores the views and
 * attaches the click listener. unbind clears the fields, detaches that listener and may run only
 * once.
 */
package com.jalsario.plumber.puzzle.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class ShopHintsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShopHintsAdapter.ViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View view2131361988;

  @UiThread
  public ShopHintsAdapter$ViewHolder_ViewBinding(final ShopHintsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mItemCount = Utils.findRequiredViewAsType(source, R.id.dialog_shop_count, "field 'mItemCount'", TextView.class);
    target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.dialog_shop_item_title, "field 'mItemTitle'", TextView.class);
    target.mItemDescription = Utils.findRequiredViewAsType(source, R.id.dialog_shop_item_description, "field 'mItemDescription'", TextView.class);
    // The price view is looked up once, cast for the mBuyBtn field, and also given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.dialog_shop_item_price, "field 'mBuyBtn' and method 'onBuyClick'");
    target.mBuyBtn = Utils.castView(view, R.id.dialog_shop_item_price, "field 'mBuyBtn'", TextView.class);
    view2131361988 = view;
    // The debouncing listener ignores clicks that arrive before the one it has handled finishes
    // its main-thread turn, so a fast double tap reaches onBuyClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBuyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopHintsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemCount = null;
    target.mItemTitle = null;
    target.mItemDescription = null;
    target.mBuyBtn = null;

    // Removing the listener drops the click callback, which holds a reference to the holder.
    view2131361988.setOnClickListener(null);
    view2131361988 = null;
  }
}

/*
 * Finds the DialogPurchaseHints recycler view in a view tree, stores it in the dialog's field and
 * clears it on unbind. The one-argument constructor searches the dialog window's decor view, so
 * the content view must already be set. A second call to unbind throws IllegalStateException.
 */
package com.jalsario.plumber.puzzle.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class DialogPurchaseHints_ViewBinding implements Unbinder {
  private DialogPurchaseHints target;

  @UiThread
  public DialogPurchaseHints_ViewBinding(DialogPurchaseHints target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogPurchaseHints_ViewBinding(DialogPurchaseHints target, View source) {
    this.target = target;

    // Throws if the id is missing from the tree or the view is not a RecyclerView.
    target.mHintsRecyclerView = Utils.findRequiredViewAsType(source, R.id.dialog_shop_hints_recycler_view, "field 'mHintsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogPurchaseHints target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHintsRecyclerView = null;
  }
}

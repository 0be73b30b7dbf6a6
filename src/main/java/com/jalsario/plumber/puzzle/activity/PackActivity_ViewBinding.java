/*
 * Binds PackActivity's pack RecyclerView and routes back-button clicks to onPackBackClick,
 * searching the activity's decor view unless another source view is given. The back button view is
 * kept only so unbind can remove its listener; unbind also nulls the RecyclerView field and throws
 * if the binding was already cleared.
 */
package com.jalsario.plumber.puzzle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class PackActivity_ViewBinding implements Unbinder {

  private PackActivity target;

  private View backButtonView;

  @UiThread
  public PackActivity_ViewBinding(PackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PackActivity_ViewBinding(final PackActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.pack_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The back button has no field in the activity, so only its click is bound; if the layout has
    // no view with this id, binding throws here.
    view = Utils.findRequiredView(source, R.id.activity_pack_back_button, "method 'onPackBackClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPackBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}

/*
 * Binds ExtraGameActivity's four menu views on top of the base bindings and routes clicks on both
 * tool containers to onDisabledToolsClick. The constructor runs the base binding first, then looks
 * up each view, failing if one is missing; unbind clears these fields and container listeners
 * before the base unbind clears the rest.
 */
package com.jalsario.plumber.puzzle.games;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class ExtraGameActivity_ViewBinding extends GameActivity_ViewBinding {
  private ExtraGameActivity target;

  private View patchContainerView;
  private View wrenchContainerView;

  @UiThread
  public ExtraGameActivity_ViewBinding(ExtraGameActivity target) {
    // With only the activity given, its window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExtraGameActivity_ViewBinding(final ExtraGameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.menu_path_container, "field 'mPatchContainer' and method 'onDisabledToolsClick'");
    target.mPatchContainer = Utils.castView(view, R.id.menu_path_container, "field 'mPatchContainer'", FrameLayout.class);
    // The container view is kept only so unbind can detach its click listener.
    patchContainerView = view;
    // Butter Knife's debouncing listener drops a click that arrives before the previous one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisabledToolsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_wrench_container, "field 'mWrenchContainer' and method 'onDisabledToolsClick'");
    target.mWrenchContainer = Utils.castView(view, R.id.menu_wrench_container, "field 'mWrenchContainer'", FrameLayout.class);
    wrenchContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisabledToolsClick();
      }
    });
    target.mPatchItem = Utils.findRequiredViewAsType(source, R.id.menu_patch_item, "field 'mPatchItem'", ImageView.class);
    target.mWrenchItem = Utils.findRequiredViewAsType(source, R.id.menu_wrench_item, "field 'mWrenchItem'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExtraGameActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPatchContainer = null;
    target.mWrenchContainer = null;
    target.mPatchItem = null;
    target.mWrenchItem = null;

    patchContainerView.setOnClickListener(null);
    patchContainerView = null;
    wrenchContainerView.setOnClickListener(null);
    wrenchContainerView = null;

    super.unbind();
  }
}

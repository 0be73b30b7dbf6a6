/*
 * Binds MenuActivity's root layout, three image buttons and star label from the decor view or a
 * given source view. Clicks on the play, rate, settings and shop buttons are routed to the
 * activity's handlers. Each clickable view is kept in a field so that unbind can remove its
 * listener; unbind also nulls the activity's fields and throws if called a second time.
 */
package com.jalsario.plumber.puzzle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class MenuActivity_ViewBinding implements Unbinder {

  private MenuActivity target;

  private View playButtonView;
  private View rateButtonView;
  private View settingsButtonView;
  private View shopButtonView;

  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MenuActivity_ViewBinding(final MenuActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up, cast into the activity's field where one
    // exists, kept for unbind and given a listener.
    View view;
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.menu_root_layout, "field 'mRoot'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.menu_play_button, "field 'mPlayBtn' and method 'onPlayClick'");
    // castView throws if the found view is not an ImageView, so a view-type change in the layout
    // fails at bind time rather than later.
    target.mPlayBtn = Utils.castView(view, R.id.menu_play_button, "field 'mPlayBtn'", ImageView.class);
    playButtonView = view;
    // The debouncing listener ignores repeat taps that arrive before it re-enables itself, so a
    // quick double tap calls onPlayClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_rate_button, "field 'mRateBtn' and method 'onRateClick'");
    target.mRateBtn = Utils.castView(view, R.id.menu_rate_button, "field 'mRateBtn'", ImageView.class);
    rateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_settings_button, "field 'mSettingsBtn' and method 'onSettingsClick'");
    target.mSettingsBtn = Utils.castView(view, R.id.menu_settings_button, "field 'mSettingsBtn'", ImageView.class);
    settingsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    target.mTotalStars = Utils.findRequiredViewAsType(source, R.id.menu_current_stars, "field 'mTotalStars'", TextView.class);
    // The shop button has no field in the activity, so only its click is bound, but the view is
    // still kept so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.menu_shop_button, "method 'onShopClick'");
    shopButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mPlayBtn = null;
    target.mRateBtn = null;
    target.mSettingsBtn = null;
    target.mTotalStars = null;

    // Removing the listeners keeps the views from holding anonymous handlers that reference the
    // released activity.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    rateButtonView.setOnClickListener(null);
    rateButtonView = null;
    settingsButtonView.setOnClickListener(null);
    settingsButtonView = null;
    shopButtonView.setOnClickListener(null);
    shopButtonView = null;
  }
}

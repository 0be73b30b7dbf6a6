/*
 * Fills the three DialogSettings switch fields and wires the close view to onBackClick. The close
 * view has no field in the dialog, so this object alone keeps it, in view2131361967, to remove its
 * listener on unbind. The one-argument constructor searches the window's decor view, so the layout
 * must be set first.
 */
package com.jalsario.plumber.puzzle.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class DialogSettings_ViewBinding implements Unbinder {
  private DialogSettings target;

  private View view2131361967;

  @UiThread
  public DialogSettings_ViewBinding(DialogSettings target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogSettings_ViewBinding(final DialogSettings target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view is not a Switch.
    target.mMusicSwitch = Utils.findRequiredViewAsType(source, R.id.dialog_settings_music_switch, "field 'mMusicSwitch'", Switch.class);
    target.mSoundSwitch = Utils.findRequiredViewAsType(source, R.id.dialog_settings_sound_switch, "field 'mSoundSwitch'", Switch.class);
    target.mNotificationsSwitch = Utils.findRequiredViewAsType(source, R.id.dialog_settings_notifications_switch, "field 'mNotificationsSwitch'", Switch.class);
    // The close view only needs to be a View, since it is used for its click and never stored on
    // the dialog.
    view = Utils.findRequiredView(source, R.id.dialog_settings_close, "method 'onBackClick'");
    view2131361967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogSettings target = this.target;
    // A second call to unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMusicSwitch = null;
    target.mSoundSwitch = null;
    target.mNotificationsSwitch = null;

    // Removing the listener stops the close view from keeping the dialog reachable through the
    // captured target.
    view2131361967.setOnClickListener(null);
    view2131361967 = null;
  }
}

/*
 * Binds the message label of DialogDailyMissionInfo and attaches two debounced listeners, on the
 * close icon and on the container, that both call onCloseClick. unbind clears the field and
 * detaches both listeners. Every lookup is required, so a layout missing any of the three ids
 * fails at bind time.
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

public class DialogDailyMissionInfo_ViewBinding implements Unbinder {
  private DialogDailyMissionInfo target;

  private View missionCloseView;

  private View missionContainerView;

  @UiThread
  public DialogDailyMissionInfo_ViewBinding(DialogDailyMissionInfo target) {
    // Searches the decor view, so this must run after the dialog's layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogDailyMissionInfo_ViewBinding(final DialogDailyMissionInfo target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.dialog_mission_label, "field 'message'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_mission_close, "method 'onCloseClick'");
    // Each clicked view is stored in its own field so unbind can remove its listener later.
    missionCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // Same handler as the close icon; the quoted text names onCloseClick for the error raised if
    // the container id is missing.
    view = Utils.findRequiredView(source, R.id.dialog_mission_container, "method 'onCloseClick'");
    missionContainerView = view;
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
    DialogDailyMissionInfo target = this.target;
    // Calling unbind twice throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;

    missionCloseView.setOnClickListener(null);
    missionCloseView = null;
    missionContainerView.setOnClickListener(null);
    missionContainerView = null;
  }
}

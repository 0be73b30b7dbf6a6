/*
 * Connects a MissionTopAdapter.ViewHolder to the six views of its row layout and later releases
 * them. The constructor looks up each view by ID in the source view and stores it in the holder's
 * matching field. unbind clears those fields and the stored holder, and it may run only once for
 * each binding.
 */
package com.jalsario.plumber.puzzle.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class MissionTopAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MissionTopAdapter.ViewHolder target;

  @UiThread
  public MissionTopAdapter$ViewHolder_ViewBinding(MissionTopAdapter.ViewHolder target, View source) {
    // Keeping the holder lets unbind find it later; a null value here marks the binding as already
    // cleared.
    this.target = target;

    // Each required lookup throws an exception naming the field if the ID is absent or the view
    // has another type, so a layout missing any of these views fails when the holder is built.
    target.mRank = Utils.findRequiredViewAsType(source, R.id.mission_rank, "field 'mRank'", TextView.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.mission_username, "field 'mUsername'", TextView.class);
    target.mScore = Utils.findRequiredViewAsType(source, R.id.mission_score, "field 'mScore'", TextView.class);
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.item_background, "field 'mBackground'", ImageView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mFlag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'mFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MissionTopAdapter.ViewHolder target = this.target;
    // A second call throws instead of nulling fields on a holder that may have been bound again
    // since.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRank = null;
    target.mUsername = null;
    target.mScore = null;
    target.mBackground = null;
    target.mAvatar = null;
    target.mFlag = null;
  }
}

/*
 * Binds a LevelsActivity to its layout by finding the map container view and storing it in the
 * activity's RecyclerView field; unbind clears that field again. The one-argument constructor
 * searches the activity's decor view, and a binder can be unbound only once.
 */
package com.jalsario.plumber.puzzle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class LevelsActivity_ViewBinding implements Unbinder {

    private LevelsActivity target;

    @UiThread
    public LevelsActivity_ViewBinding(LevelsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LevelsActivity_ViewBinding(LevelsActivity target, View source) {
        this.target = target;

        // Throws during binding if the layout has no view with this id or that view is not a
        // RecyclerView, so the activity never receives a null or wrongly typed field.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LevelsActivity target = this.target;
        // A second unbind finds target already null and fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}

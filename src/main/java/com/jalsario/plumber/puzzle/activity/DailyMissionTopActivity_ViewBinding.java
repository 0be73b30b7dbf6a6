/*
 * Binds DailyMissionTopActivity's list and two tab labels for ButterKnife. Both tabs are stored as
 * TextView fields and get debouncing click listeners that call onTopDayClick or onTopAllClick.
 * unbind clears the fields and the listeners.
 */
package com.jalsario.plumber.puzzle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class DailyMissionTopActivity_ViewBinding implements Unbinder {
    private DailyMissionTopActivity target;

    /**
     * The tab views are held only so unbind can detach their click listeners.
     */
    private View view2131362233;
    private View view2131362231;

    @UiThread
    public DailyMissionTopActivity_ViewBinding(DailyMissionTopActivity target) {
        // Without an explicit source, lookups run on the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DailyMissionTopActivity_ViewBinding(final DailyMissionTopActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mission_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // One lookup serves both the field and the listener. castView then checks the type and
        // throws if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.top_day, "field 'mTopDay' and method 'onTopDayClick'");
        target.mTopDay = Utils.castView(view, R.id.top_day, "field 'mTopDay'", TextView.class);
        view2131362233 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTopDayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.top_all, "field 'mTopAll' and method 'onTopAllClick'");
        target.mTopAll = Utils.castView(view, R.id.top_all, "field 'mTopAll'", TextView.class);
        view2131362231 = view;
        // The debouncing listener ignores further taps until the current one has been handled, so
        // a burst of taps starts a single request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTopAllClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DailyMissionTopActivity target = this.target;
        // Calling unbind twice throws instead of clearing an already cleared binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTopDay = null;
        target.mTopAll = null;

        view2131362233.setOnClickListener(null);
        view2131362233 = null;
        view2131362231.setOnClickListener(null);
        view2131362231 = null;
    }
}

/*
 * Binds DailyMissionMenuActivity's background image and two buttons for ButterKnife. The
 * constructor looks up each view by id, then either stores it in the target or attaches a
 * debouncing click listener that calls the matching handler. unbind reverses all of it.
 */
package com.jalsario.plumber.puzzle.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class DailyMissionMenuActivity_ViewBinding implements Unbinder {
    private DailyMissionMenuActivity target;

    /**
     * The buttons are kept only so unbind can remove their listeners.
     */
    private View view2131362128;
    private View view2131362129;

    @UiThread
    public DailyMissionMenuActivity_ViewBinding(DailyMissionMenuActivity target) {
        // When no source view is given, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DailyMissionMenuActivity_ViewBinding(final DailyMissionMenuActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if the id is missing from the layout, and the quoted text
        // names the field or method in the error message.
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.mission_menu_background, "field 'mBackground'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.mission_menu_play_button, "method 'onPlayClick'");
        view2131362128 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.mission_menu_top, "method 'onTopClick'");
        view2131362129 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTopClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DailyMissionMenuActivity target = this.target;
        // A second unbind fails fast instead of clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackground = null;

        view2131362128.setOnClickListener(null);
        view2131362128 = null;
        view2131362129.setOnClickListener(null);
        view2131362129 = null;
    }
}

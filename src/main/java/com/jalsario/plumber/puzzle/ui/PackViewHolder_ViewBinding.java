/*
 * Connects a PackViewHolder to its item view: it looks up each bound view by id into the holder's
 * fields and routes background clicks to onPackClick, and unbind undoes all of it.
 * ButterKnife.bind in the base holder's constructor reaches this class by its name. It therefore
 * runs before PackViewHolder's own constructor sets the listener.
 */
package com.jalsario.plumber.puzzle.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.plumber.puzzle.R;

public class PackViewHolder_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound flag: it is null once unbind has run.
     */
    private PackViewHolder target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View clickableView;

    @UiThread
    public PackViewHolder_ViewBinding(final PackViewHolder target, View source) {
        this.target = target;

        // One required lookup serves both the click handler and the background field; if the id is
        // missing it throws, naming onPackClick in the message.
        View clickableView = Utils.findRequiredView(source, R.id.pack_item_background, "method 'onPackClick'");
        target.background = Utils.castView(clickableView, R.id.pack_item_background, "field 'background'", ImageView.class);

        this.clickableView = clickableView;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // re-enabled on the main thread, so a quick double tap opens a pack once.
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPackClick();
            }
        });
        // Optional lookups leave the field null when the layout has no view with that id, which is
        // why every matching field is marked nullable.
        target.mName = Utils.findOptionalViewAsType(source, R.id.pack_item_name, "field 'mName'", TextView.class);
        target.mCurrentStars = Utils.findOptionalViewAsType(source, R.id.pack_item_current_stars, "field 'mCurrentStars'", TextView.class);
        target.mTotalStars = Utils.findOptionalViewAsType(source, R.id.pack_item_total_stars, "field 'mTotalStars'", TextView.class);
        target.mDescription = Utils.findOptionalViewAsType(source, R.id.pack_item_description, "field 'mDescription'", TextView.class);
        target.starsRoot = Utils.findOptionalViewAsType(source, R.id.pack_stars_root, "field 'starsRoot'", ViewGroup.class);
        target.star1 = Utils.findOptionalViewAsType(source, R.id.pack_star_1, "field 'star1'", ImageView.class);
        target.star2 = Utils.findOptionalViewAsType(source, R.id.pack_star_2, "field 'star2'", ImageView.class);
        target.star3 = Utils.findOptionalViewAsType(source, R.id.pack_star_3, "field 'star3'", ImageView.class);
        target.cable = Utils.findOptionalViewAsType(source, R.id.pack_item_cable, "field 'cable'", ImageView.class);
        target.packStatsRoot = Utils.findOptionalViewAsType(source, R.id.pack_item_stats, "field 'packStatsRoot'", ViewGroup.class);
        target.packProgress = Utils.findOptionalViewAsType(source, R.id.packs_progress, "field 'packProgress'", ProgressBar.class);
        target.packProgressText = Utils.findOptionalViewAsType(source, R.id.pack_item_progress_text, "field 'packProgressText'", TextView.class);
        target.packLock = Utils.findOptionalViewAsType(source, R.id.pack_lock, "field 'packLock'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PackViewHolder target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.background = null;
        target.mName = null;
        target.mCurrentStars = null;
        target.mTotalStars = null;
        target.mDescription = null;
        target.starsRoot = null;
        target.star1 = null;
        target.star2 = null;
        target.star3 = null;
        target.cable = null;
        target.packStatsRoot = null;
        target.packProgress = null;
        target.packProgressText = null;
        target.packLock = null;

        // Removing the listener drops the anonymous class's reference to the holder, so the view
        // no longer keeps it reachable.
        clickableView.setOnClickListener(null);
        clickableView = null;
    }
}

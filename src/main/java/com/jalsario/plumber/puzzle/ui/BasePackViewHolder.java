/*
 * Base RecyclerView holder for pack rows. Its constructor binds the subclass's annotated views
 * through ButterKnife before the subclass constructor body runs, and each subclass fills those
 * views in setData.
 */
package com.jalsario.plumber.puzzle.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jalsario.plumber.puzzle.model.PackData;

public abstract class BasePackViewHolder extends RecyclerView.ViewHolder {

    public BasePackViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void  setData(PackData packData);

}

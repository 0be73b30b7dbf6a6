/*
 * Builds the drag shadow for a pipe image: the view's drawable, sized to the view, rotated by a
 * fixed angle about its centre, with the touch point at the centre.
 */
package com.jalsario.plumber.puzzle.utils;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class HiddenPipeShadowBuilder extends View.DragShadowBuilder {

    private final Drawable mShadow;
    private final int mAngle;

    public HiddenPipeShadowBuilder(ImageView view, int angle) {
        super(view);
        this.mAngle = angle;
        mShadow = view.getDrawable();
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {

        // Bounds match the view so the drawable fills the whole shadow canvas sized just below.
        mShadow.setBounds(0, 0, getView().getWidth(), getView().getHeight());

        size.set(getView().getWidth(), getView().getHeight());

        // Sets the location of the touch point
        touch.set(getView().getWidth() / 2, getView().getHeight() / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // Rotates about the canvas centre before drawing, e.g. 90 turns the shadow a quarter turn
        // clockwise in place rather than swinging it off the canvas.
        canvas.rotate(mAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
        mShadow.draw(canvas);
    }
}

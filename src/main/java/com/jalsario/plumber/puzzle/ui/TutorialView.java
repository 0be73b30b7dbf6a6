/*
 * Draws a translucent dark layer over the whole view with a fully clear circle cut out for each
 * TutorialCircle passed to the constructor. Each frame is built in an offscreen bitmap: dim the
 * bitmap, erase the circles, then copy the bitmap onto the view's canvas. The bitmap and its
 * canvas are kept between frames and are rebuilt only when the canvas size changes.
 */
package com.jalsario.plumber.puzzle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.jalsario.plumber.puzzle.model.TutorialCircle;

import java.util.List;

public class TutorialView extends View {

    private Paint mViewPaint;
    private Paint mBackgroundPaint;
    private Paint mTransparentPaint;

    /**
     * Offscreen buffer matching the last seen canvas size; null until the first draw with a
     * non-zero size.
     */
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private int mParentWidth;
    private int mParentHeight;

    /**
     * Read on every draw, so the circles in this list at that moment are the holes that get cut.
     */
    private List<TutorialCircle> mCircles;

    public TutorialView(Context context, List<TutorialCircle> circles) {
        super(context);
        mCircles = circles;

        mViewPaint = new Paint();
        mBackgroundPaint = new Paint();
        mTransparentPaint = new Paint();

        mBackgroundPaint.setColor(Color.parseColor("#66000000"));
        mTransparentPaint.setColor(Color.TRANSPARENT);

        // CLEAR ignores the source color and sets covered pixels to fully transparent, so each
        // circle removes the dim layer instead of blending over it.
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A zero-sized canvas cannot back a bitmap, since Bitmap.createBitmap rejects zero sizes,
        // so nothing is drawn.
        if (canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }

        // Both size fields start at 0 and zero sizes are returned above, so the first real draw
        // always allocates the bitmap.
        if (canvas.getWidth() != mParentWidth || canvas.getHeight() != mParentHeight) {
            mParentWidth = MeasureSpec.getSize(canvas.getWidth());
            mParentHeight = MeasureSpec.getSize(canvas.getHeight());
            mBitmap = Bitmap.createBitmap(mParentWidth, mParentHeight, Bitmap.Config.ARGB_4444);
            mBitmapCanvas = new Canvas(mBitmap);
        }

        // The reused bitmap is cleared first, so the dim layer does not stack frame on frame. The
        // dim layer must go down before the circles; in the other order it would paint over the
        // holes.
        mBitmap.eraseColor(Color.TRANSPARENT);
        mBitmapCanvas.drawRect(0, 0, mBitmapCanvas.getWidth(), mBitmapCanvas.getHeight(), mBackgroundPaint);

        for (TutorialCircle circle : mCircles) {
            mBitmapCanvas.drawCircle(circle.getX(), circle.getY(), circle.getRadius(), mTransparentPaint);
        }

        // Only this copy reaches the screen. The holes show whatever lies beneath the view because
        // the bitmap pixels there are transparent.
        canvas.drawBitmap(mBitmap, 0, 0, mViewPaint);
    }
}

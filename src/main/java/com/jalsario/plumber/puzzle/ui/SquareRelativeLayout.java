package com.jalsario.plumber.puzzle.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21; the annotation
     * silences lint, so callers must check the level.
     */
    @SuppressLint("NewApi")
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured with the original specs, then the view is squared to its larger
        // side: 120x80 becomes 120x120.
        if (widthSize == 0 && heightSize == 0) {
            //Covers the case of auto-size so it doesn't collapse to 0 size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int max = Math.max(width, height);
            setMeasuredDimension(max, max);
        } else {
            int finalSize = 0;
            // For example, 300x500 gives 300; 0x400 gives 400.
            if (widthSize != 0 && heightSize != 0) {
                //Both have sizes, lets pick the smaller one
                finalSize = Math.min(widthSize, heightSize);
            } else {
                //Only one dimension has a size. Pick the larger value.
                finalSize = Math.max(widthSize, heightSize);
            }

            // EXACTLY on both axes, so children see a finalSize square whatever the original modes
            // were.
            int finalMeasureSpec = View.MeasureSpec.makeMeasureSpec(finalSize, MeasureSpec.EXACTLY);

            //Now use finalMeasureSpec and apply to the children views.
            super.onMeasure(finalMeasureSpec, finalMeasureSpec);
        }
    }
}

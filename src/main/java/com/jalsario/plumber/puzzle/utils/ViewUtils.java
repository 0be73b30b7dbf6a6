/*
 * Builds a tutorial hand image: a new ImageView in the given context that shows the hand_tutorial
 * drawable, scaled to fit and centered.
 */
package com.jalsario.plumber.puzzle.utils;

import android.content.Context;
import android.widget.ImageView;

import com.jalsario.plumber.puzzle.R;

public class ViewUtils {

    private static final String ANIMATED_ELEMENT = "animated_element";

    public static ImageView getTutorialHand(Context context) {
        ImageView hand = new ImageView(context);
        hand.setScaleType(ImageView.ScaleType.FIT_CENTER);
        hand.setImageResource(R.drawable.hand_tutorial);

        return hand;
    }
}

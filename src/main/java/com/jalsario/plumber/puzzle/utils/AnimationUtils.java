/*
 * Static helpers that start short view animations, mostly through the ViewAnimator library and
 * once through a plain ValueAnimator that tints an image. Pipe turns take a cell's target angle
 * and spin from 90 degrees behind it, block taps on the cell while running, and pass control back
 * through the caller's stop listener. Most helpers do nothing when given a null view, so any stop
 * callback passed with that view never runs either.
 */
package com.jalsario.plumber.puzzle.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.TutorialCircle;

public class AnimationUtils {

    /**
     * 300 ms, shared by both pipe rotation helpers so every turn takes the same time.
     */
    private static final long PIPE_ROTATION_DURATION = 300;

    /**
     * The start angle is read from imageView, while the view that actually turns is view. The end
     * angle is the cell's current angle.
     */
    public static void rotate(GameCell cell, View view, ImageView imageView) {
        ViewAnimator.animate(view)
                .duration(PIPE_ROTATION_DURATION)
                .rotation(imageView.getRotation(), cell.getAngle())
                .start();
    }

    /**
     * Child 0 turns from angle - 90 to angle, e.g. a cell at 180 spins from 90 to 180, which reads
     * as a quarter turn to the new position. The caller's stop listener is attached only to this
     * animation.
     */
    public static void animatePipeRotation(final FrameLayout container, final GameCell cell, AnimationListener.Stop stop) {
        ViewAnimator
                .animate(container.getChildAt(0))
                .duration(PIPE_ROTATION_DURATION)
                .rotation(cell.getAngle() - 90, cell.getAngle())
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // Taps on the cell are ignored from here; nothing in this method turns
                        // clicking back on.
                        container.setClickable(false);
                    }
                })
                .onStop(stop)
                .start();

        // A second child is optional. When it is present it runs the same quarter turn alongside
        // child 0.
        if (container.getChildAt(1) != null) {
            ViewAnimator
                    .animate(container.getChildAt(1))
                    .duration(PIPE_ROTATION_DURATION)
                    .rotation(cell.getAngle() - 90, cell.getAngle())
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            // Writes the final angle directly once the animation ends, so this
                            // child finishes at exactly the cell angle.
                            container.getChildAt(1).setRotation(cell.getAngle());
                        }
                    })
                    .start();
        }
    }

    public static void animateTranslation(View view, long duration, float fromY, float toY) {
        if (view != null) {
            ViewAnimator
                    .animate(view)
                    .duration(duration)
                    .translationY(fromY, toY)
                    .start();
        }
    }

    /**
     * When view is null, stop is never called, so any step the caller chains on it does not
     * happen.
     */
    public static void animateFadeOut(View view, long duration, AnimationListener.Stop stop) {
        if (view != null) {
            ViewAnimator
                    .animate(view)
                    .duration(duration)
                    .fadeOut()
                    .onStop(stop)
                    .start();
        }
    }

    public static void animateFadeIn(ImageView view, long length) {
        if (view != null) {
            ViewAnimator
                    .animate(view)
                    .duration(length)
                    .fadeIn()
                    .start();
        }
    }

    /**
     * colorFrom and colorTo are color resource ids that ContextCompat resolves to ARGB ints.
     * ArgbEvaluator blends each channel between them. The animation runs once for 300 ms, and the
     * tint stays at the final color afterwards.
     */
    public static void animatePulse(final Context context, final ImageView view, final int colorFrom, final int colorTo) {
        if (view != null) {
            ValueAnimator colorAnimation = new ValueAnimator();
            colorAnimation.setIntValues(ContextCompat.getColor(context, colorFrom), ContextCompat.getColor(context, colorTo));
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // Each frame replaces the image's color filter with the blended color.
                    view.setColorFilter((Integer) animator.getAnimatedValue());
                }
            });
            colorAnimation.setDuration(300);
            colorAnimation.start();
        }
    }

    /**
     * Slides the hand from 100 px left of the damaged circle to 100 px left of the coworker
     * circle, with y going from one centre to the other, e.g. damaged x 400 to coworker x 700
     * moves translationX from 300 to 600. It jumps back and repeats every 2 s with no end.
     */
    public static void animateTutorialHand(ImageView view, TutorialCircle damaged, TutorialCircle coworker) {
        if (view != null) {
            ViewAnimator
                    .animate(view)
                    .interpolator(new AccelerateDecelerateInterpolator())
                    .duration(2000)
                    .translationX(damaged.getX() - 100, coworker.getX() - 100)
                    .translationY(damaged.getY(), coworker.getY())
                    .repeatMode(ValueAnimator.RESTART)
                    .repeatCount(ValueAnimator.INFINITE)
                    .start();
        }
    }
}

// Stand-in for ViewAnimator's AnimationBuilder: one step of a ViewAnimator chain, holding the
// properties to animate on its views and the step's timing.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Value lists follow ObjectAnimator: a single value animates from the view's current value to
 * it, several values are keyframes.
 */
public class AnimationBuilder {

    private static final long DEFAULT_DURATION = 300;

    private final ViewAnimator mViewAnimator;
    private final View[] mViews;
    private final List<ObjectAnimator> mAnimators = new ArrayList<>();
    private long mDuration = DEFAULT_DURATION;
    private long mStartDelay;
    private Interpolator mInterpolator;
    private int mRepeatCount;
    private int mRepeatMode = ObjectAnimator.RESTART;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        mViewAnimator = viewAnimator;
        mViews = views;
    }

    public AnimationBuilder duration(long duration) {
        mDuration = duration;
        return this;
    }

    public AnimationBuilder startDelay(long startDelay) {
        mStartDelay = startDelay;
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public AnimationBuilder repeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
        return this;
    }

    /**
     * ValueAnimator.INFINITE (-1) repeats until the ViewAnimator is cancelled.
     */
    public AnimationBuilder repeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
        return this;
    }

    public AnimationBuilder rotation(float... values) {
        return property(View.ROTATION, values);
    }

    public AnimationBuilder alpha(float... values) {
        return property(View.ALPHA, values);
    }

    public AnimationBuilder translationX(float... values) {
        return property(View.TRANSLATION_X, values);
    }

    public AnimationBuilder translationY(float... values) {
        return property(View.TRANSLATION_Y, values);
    }

    public AnimationBuilder scale(float... values) {
        property(View.SCALE_X, values);
        return property(View.SCALE_Y, values);
    }

    public AnimationBuilder fadeIn() {
        return alpha(0f, 1f);
    }

    public AnimationBuilder fadeOut() {
        return alpha(1f, 0f);
    }

    public AnimationBuilder onStart(AnimationListener.Start listener) {
        mViewAnimator.setStartListener(listener);
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop listener) {
        mViewAnimator.setStopListener(listener);
        return this;
    }

    /**
     * Adds a step that starts when this one has ended.
     */
    public AnimationBuilder thenAnimate(View... views) {
        return mViewAnimator.addStep(views);
    }

    public ViewAnimator start() {
        return mViewAnimator.start();
    }

    private AnimationBuilder property(Property<View, Float> property, float... values) {
        for (View view : mViews) {
            mAnimators.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    Animator createAnimator() {
        for (ObjectAnimator animator : mAnimators) {
            animator.setRepeatCount(mRepeatCount);
            animator.setRepeatMode(mRepeatMode);
            if (mInterpolator != null) {
                animator.setInterpolator(mInterpolator);
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new ArrayList<Animator>(mAnimators));
        set.setDuration(mDuration);
        set.setStartDelay(mStartDelay);
        return set;
    }
}

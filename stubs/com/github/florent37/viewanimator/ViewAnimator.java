// Stand-in for ViewAnimator's ViewAnimator: a chain of steps, each built by an AnimationBuilder,
// played one after another as property animations.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The Start listener runs when the chain starts and the Stop listener when its last step ends
 * (or the chain is cancelled).
 */
public class ViewAnimator {

    private final List<AnimationBuilder> mSteps = new ArrayList<>();
    private AnimationListener.Start mStartListener;
    private AnimationListener.Stop mStopListener;
    private AnimatorSet mAnimatorSet;

    private ViewAnimator() {
    }

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addStep(views);
    }

    AnimationBuilder addStep(View... views) {
        AnimationBuilder step = new AnimationBuilder(this, views);
        mSteps.add(step);
        return step;
    }

    void setStartListener(AnimationListener.Start listener) {
        mStartListener = listener;
    }

    void setStopListener(AnimationListener.Stop listener) {
        mStopListener = listener;
    }

    ViewAnimator start() {
        List<Animator> steps = new ArrayList<>();
        for (AnimationBuilder step : mSteps) {
            steps.add(step.createAnimator());
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(steps);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mStartListener != null) {
                    mStartListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mStopListener != null) {
                    mStopListener.onStop();
                }
            }
        });
        mAnimatorSet.start();
        return this;
    }

    public void cancel() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }
}

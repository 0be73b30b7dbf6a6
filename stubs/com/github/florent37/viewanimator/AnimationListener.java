// Stand-in for ViewAnimator's AnimationListener: callbacks for the start and the end of an
// animation chain.
package com.github.florent37.viewanimator;

public interface AnimationListener {

    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}

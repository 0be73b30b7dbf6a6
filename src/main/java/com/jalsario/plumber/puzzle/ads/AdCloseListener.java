/*
 * Callback interface invoked once an interstitial ad has been dismissed.
 */
package com.jalsario.plumber.puzzle.ads;

public interface AdCloseListener {
    void onAdClosed();
}

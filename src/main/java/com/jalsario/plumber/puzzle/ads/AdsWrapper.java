/*
 * Common contract for interstitial wrappers: readiness check, show, and release.
 */
package com.jalsario.plumber.puzzle.ads;

public interface AdsWrapper {
    boolean isLoaded();

    void onDestroy();

    void show();
}

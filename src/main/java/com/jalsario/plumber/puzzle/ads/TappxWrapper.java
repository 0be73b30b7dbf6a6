/*
 * Wraps a Tappx interstitial behind the AdsWrapper contract, following the same flow as the AdMob
 * wrapper. The constructor builds the interstitial for the given key, installs a listener and
 * requests the first ad. Showing stops background sound, and each dismissal logs analytics,
 * preloads the next ad and then notifies the close listener. onDestroy releases the SDK
 * interstitial and drops the listener.
 */
package com.jalsario.plumber.puzzle.ads;

import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.utils.Analytics;
import com.jalsario.plumber.puzzle.utils.SoundUtils;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;

public class TappxWrapper implements AdsWrapper {
    private TappxInterstitial tappxInterstitial;
    private AdCloseListener onAdClosedListener;
    private String logEvent;

    public TappxWrapper(String adKey,
                        String logEvent,
                        AdCloseListener onAdClosedListener) {
        this.logEvent = logEvent;
        this.onAdClosedListener = onAdClosedListener;

        tappxInterstitial = new TappxInterstitial(App.getInstance(), adKey);

        // Load results and clicks are ignored; readiness is polled through isReady instead.
        tappxInterstitial.setListener(new TappxInterstitialListener() {
            @Override
            public void onInterstitialLoaded(TappxInterstitial tappxInterstitial) {
            }

            @Override
            public void onInterstitialLoadFailed(TappxInterstitial tappxInterstitial, TappxAdError tappxAdError) {
            }

            @Override
            public void onInterstitialShown(TappxInterstitial tappxInterstitial) {
                SoundUtils.stopBackgroundSound();
            }

            @Override
            public void onInterstitialClicked(TappxInterstitial tappxInterstitial) {
            }

            @Override
            public void onInterstitialDismissed(TappxInterstitial tappxInterstitial) {
                Analytics.logEvent("Ads", "Total Ads Closed");

                // Preload the next ad as soon as the current one is dismissed
                requestNewInterstitial();

                // The listener is null after onDestroy, so the callback is skipped from then on.
                if (null != TappxWrapper.this.onAdClosedListener) {
                    TappxWrapper.this.onAdClosedListener.onAdClosed();
                }
            }
        });

        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        tappxInterstitial.loadAd();
    }

    /**
     * Destroys the SDK object first; the wrapper is not meant to be shown or reloaded afterwards.
     */
    @Override
    public void onDestroy() {
        tappxInterstitial.destroy();
        this.onAdClosedListener = null;
    }

    @Override
    public boolean isLoaded() {
        return tappxInterstitial.isReady();
    }

    @Override
    public void show() {
        Analytics.logEvent("Ads", "Total Ads Showed");
        Analytics.logEvent("Ads", logEvent + " Showed");
        // Analytics record the show before the SDK call, so callers should check isLoaded
        // beforehand.
        tappxInterstitial.show();
    }
}

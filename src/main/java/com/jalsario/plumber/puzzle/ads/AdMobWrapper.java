/*
 * Wraps an AdMob interstitial behind the AdsWrapper contract. The constructor sets the ad unit,
 * installs a listener and starts loading at once, so isLoaded can turn true before the first show.
 * Opening an ad stops background sound, and each dismissal logs analytics, reloads the next ad and
 * then forwards to the AdCloseListener, which onDestroy clears so later dismissals go unreported.
 */
package com.jalsario.plumber.puzzle.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.utils.Analytics;
import com.jalsario.plumber.puzzle.utils.SoundUtils;

public class AdMobWrapper implements AdsWrapper {
    private InterstitialAd interstitialAd;
    private AdCloseListener adCloseListener;
    private String logEvent;

    /**
     * adKey is the ad unit id; logEvent prefixes the per-placement analytics label, so "Level"
     * would log "Level Showed".
     */
    public AdMobWrapper(String adKey,
                        String logEvent,
                        AdCloseListener adCloseListener) {
        this.logEvent = logEvent;
        this.adCloseListener = adCloseListener;

        interstitialAd = new InterstitialAd(App.getInstance());
        interstitialAd.setAdUnitId(adKey);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                SoundUtils.stopBackgroundSound();
            }

            @Override
            public void onAdClosed() {
                Analytics.logEvent("Ads", "Total Ads closed");
                Analytics.logEvent("Ads", "Admob closed");

                // Preload the next ad as soon as the current one is dismissed
                requestNewInterstitial();
                // Checked on every dismissal because onDestroy may have cleared the listener while
                // an ad was on screen.
                if (null != AdMobWrapper.this.adCloseListener) {
                    AdMobWrapper.this.adCloseListener.onAdClosed();
                }
            }
        });

        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        this.adCloseListener = null;
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd.isLoaded();
    }

    @Override
    public void show() {
        Analytics.logEvent("Ads", "Total Ads Showed");
        Analytics.logEvent("Ads", logEvent + " Showed");
        // Analytics are logged before the show call, so callers are expected to check isLoaded
        // first.
        interstitialAd.show();
    }
}

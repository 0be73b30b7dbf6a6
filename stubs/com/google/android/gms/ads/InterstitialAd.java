// Stand-in for Google Mobile Ads' InterstitialAd (API before 20.0): nothing is ever loaded, so
// isLoaded stays false, show does nothing and the listener gets no event.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

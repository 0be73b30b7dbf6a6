// Stand-in for Google Mobile Ads' AdListener: ad events; the stand-in InterstitialAd sends none.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

// Stand-in for the Tappx SDK's TappxInterstitial: nothing is ever loaded, so isReady stays false,
// show does nothing and the listener gets no event.
package com.tappx.sdk.android;

import android.content.Context;

public class TappxInterstitial {

    public TappxInterstitial(Context context, String appKey) {
    }

    public void setListener(TappxInterstitialListener listener) {
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}

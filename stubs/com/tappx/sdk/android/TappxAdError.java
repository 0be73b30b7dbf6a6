// Stand-in for the Tappx SDK's TappxAdError: why an interstitial did not load.
package com.tappx.sdk.android;

public enum TappxAdError {
    NO_FILL
}

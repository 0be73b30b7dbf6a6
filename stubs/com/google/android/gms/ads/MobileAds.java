// Stand-in for Google Mobile Ads' MobileAds (API before 20.0): accepts the SDK start; there is no
// ad service.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}

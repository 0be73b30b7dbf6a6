// Stand-in for the CrossPromo library's CrossPromo: accepts the settings and calls; no promotion
// is loaded or shown.
package io.perpet.crosspromolib;

import android.app.Activity;
import android.content.Context;

public final class CrossPromo {

    private CrossPromo() {
    }

    public static void init(Context context) {
    }

    public static void setShowSessionDialogFirstTime(int session) {
    }

    public static void setShowSessionDialogInterval(int sessions) {
    }

    public static void showInterstitialOnStart(Activity activity, boolean show) {
    }
}

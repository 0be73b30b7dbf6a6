// Stand-in for Fabric's Fabric: accepts the kits; nothing is started or sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}

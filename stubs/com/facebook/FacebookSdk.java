// Stand-in for the Facebook SDK's FacebookSdk: accepts the SDK start; nothing is sent.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}

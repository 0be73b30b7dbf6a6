// Stand-in for Google Analytics' Tracker: hits are written to the log; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> params) {
        Log.d(TAG, "Hit: " + params);
    }
}

// Stand-in for Answers' Answers: custom events are written to the log; nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    private static final String TAG = "Answers";

    private static Answers sInstance;

    public static synchronized Answers getInstance() {
        if (sInstance == null) {
            sInstance = new Answers();
        }
        return sInstance;
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, "Custom event: " + event.getName());
    }
}

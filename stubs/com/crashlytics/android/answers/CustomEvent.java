// Stand-in for Answers' CustomEvent: a named event.
package com.crashlytics.android.answers;

public class CustomEvent {

    private final String mName;

    public CustomEvent(String eventName) {
        mName = eventName;
    }

    String getName() {
        return mName;
    }
}

// Stand-in for Crashlytics' Crashlytics: the kit that bundles the crash core and Answers; nothing
// is sent.
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private Crashlytics() {
    }

    public static class Builder {

        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Builder answers(Answers answers) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}

// Stand-in for Firebase's FirebaseApp: gives the Firebase stand-ins the application context of the
// running process, which the real library records at process start.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private final Context mApplicationContext;

    private FirebaseApp(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    /**
     * Throws IllegalStateException when the process has no application yet.
     */
    public static FirebaseApp getInstance() {
        try {
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (application != null) {
                return new FirebaseApp((Context) application);
            }
        } catch (ReflectiveOperationException e) {
            // falls through to the exception below
        }
        throw new IllegalStateException("FirebaseApp has no application context");
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
}

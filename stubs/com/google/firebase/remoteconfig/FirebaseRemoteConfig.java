// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (API before 19.0): values come from
// the defaults XML resource, overridden by activated fetched values. There is no remote service,
// so a fetch succeeds with nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig sInstance;

    private final Context mContext;
    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mActivated = new HashMap<>();
    private Map<String, String> mFetched;
    private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        mContext = context;
    }

    /**
     * Throws IllegalStateException when the process has no application yet.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new FirebaseRemoteConfig(context);
        }
        return sInstance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        final FirebaseRemoteConfigSettings settings = mSettings;
        return new FirebaseRemoteConfigInfo() {
            @Override
            public FirebaseRemoteConfigSettings getConfigSettings() {
                return settings;
            }
        };
    }

    /**
     * Replaces the defaults with the entries of an XML resource of the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}.
     */
    public synchronized void setDefaults(int resourceId) {
        mDefaults.clear();
        XmlResourceParser parser = mContext.getResources().getXml(resourceId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("entry".equals(parser.getName())) {
                        key = null;
                        value = null;
                    } else if ("key".equals(parser.getName())) {
                        key = parser.nextText().trim();
                    } else if ("value".equals(parser.getName())) {
                        value = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null && value != null) {
                        mDefaults.put(key, value);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w(TAG, "Cannot read the defaults resource", e);
        } finally {
            parser.close();
        }
    }

    /**
     * Completes successfully on the main thread. The fetched values equal the activated ones,
     * since there is no server to send anything new.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseRemoteConfig.this) {
                    mFetched = new HashMap<>(mActivated);
                }
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    /**
     * Returns false when there is no fetched set that has not been activated yet.
     */
    public synchronized boolean activateFetched() {
        if (mFetched == null) {
            return false;
        }
        mActivated = mFetched;
        mFetched = null;
        return true;
    }

    /**
     * The activated value, else the default, else 0; a value that is not a whole number gives 0.
     */
    public synchronized long getLong(String key) {
        String value = mActivated.containsKey(key) ? mActivated.get(key) : mDefaults.get(key);
        if (value == null) {
            return DEFAULT_VALUE_FOR_LONG;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }
}

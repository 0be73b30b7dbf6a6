/*
 * Sets up the app's shared services at process start, then acts as a singleton that hands out the
 * network API client and keeps the Facebook token. onCreate starts ads, cross-promotion,
 * reminders, crash reporting and the Facebook SDK, then builds the API client, opens the local
 * database and loads remote configuration. The token is kept in memory and in default shared
 * preferences. createService and isTokenAvailable load it lazily from preferences, and saveToken
 * writes both copies and rebuilds the client.
 */
package com.jalsario.plumber.puzzle;

import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.local.RemoteConfig;
import com.jalsario.plumber.puzzle.api.network.APIService;
import com.jalsario.plumber.puzzle.api.network.ServiceGenerator;
import com.jalsario.plumber.puzzle.utils.Analytics;
import com.jalsario.reminder.Reminder;

import io.fabric.sdk.android.Fabric;
import io.perpet.crosspromolib.CrossPromo;

public class App extends MultiDexApplication {

    public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String PREF_TOKEN = "facebook_token";

    private static App sInstance;

    private APIService service;
    private String token;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, ADMOB_APP_ID);

        CrossPromo.init(this);
        CrossPromo.setShowSessionDialogFirstTime(2);
        CrossPromo.setShowSessionDialogInterval(10);

        // Each reminder analytics event string is forwarded to Analytics under the Notifications
        // category.
        Reminder.init(this, R.drawable.ic_notification_icon, 2, true, true, 20, new Reminder.ReminderAnalyticsListener() {
            @Override
            public void onEvent(final String s) {
                Analytics.logEvent("Notifications", s);
            }
        });

        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).answers(new Answers()).build());

        // getInstance returns null until this line runs, so nothing called above it may rely on
        // the singleton.
        sInstance = this;
        FacebookSdk.sdkInitialize(this);

        // The client is built with whatever token preferences hold, which may be null, so
        // getService is non-null once onCreate returns.
        createService();

        initializeDB();

        RemoteConfig.init();
    }

    public static App getInstance() {
        return sInstance;
    }

    /**
     * ActiveAndroid must be initialized before any model access, so the DataManager singleton is
     * created only after it.
     */
    private void initializeDB() {
        ActiveAndroid.initialize(this);

        DataManager.getInstance();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected());
    }

    public void createService() {
        if (token == null) {
            token = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_TOKEN, null);
        }
        service = ServiceGenerator.createService(APIService.class, token);
    }

    public APIService getService() {
        return service;
    }

    /**
     * The memory copy is set before createService runs, so the new client uses the new token at
     * once even though apply writes preferences asynchronously. Clients obtained earlier from
     * getService keep the old token.
     */
    public void saveToken(String token) {
        this.token = token;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_TOKEN, token).apply();
        createService();
    }

    public boolean isTokenAvailable() {
        if (token == null) {
            token = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_TOKEN, null);
        }
        return token != null;
    }

}

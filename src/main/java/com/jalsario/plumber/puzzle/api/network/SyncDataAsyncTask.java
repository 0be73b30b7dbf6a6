/*
 * Synchronizes the local player with the server on an AsyncTask background thread, using blocking
 * Retrofit calls. doInBackground needs a stored Facebook token and registers through getNewToken
 * when App holds no server token. It then runs updateProfile and addGames in that order; each
 * sends only data whose isUploaded flag is false and sets the flag after a successful response.
 * The result goes to the optional listener on the main thread.
 */
package com.jalsario.plumber.puzzle.api.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.local.model.LocalGame;
import com.jalsario.plumber.puzzle.api.local.model.LocalUser;
import com.jalsario.plumber.puzzle.api.network.model.RetrofitUser;
import com.jalsario.plumber.puzzle.api.network.model.SynchronizationInfo;
import com.jalsario.plumber.puzzle.api.network.model.body.GameBody;
import com.jalsario.plumber.puzzle.api.network.model.body.RegistrationBody;
import com.jalsario.plumber.puzzle.api.network.model.body.UserBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registers when no server token is stored, then uploads the profile, then the pending games. The
 * Boolean result is false when registration gives no token; otherwise it is true when neither upload
 * threw IOException, even if the server rejected a request.
 */
public class SyncDataAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * May be null; onPostExecute then does nothing.
     */
    private OnSynchronizationFinishedListener synchronizationListener;
    /**
     * Read in the constructor and read again in updateProfile; stays null if Firebase throws
     * IllegalStateException both times.
     */
    private String pushRegistrationId;

    public static void synchronize() {
        synchronize(null);
    }

    public static void synchronize(OnSynchronizationFinishedListener listener) {
        // execute runs tasks on AsyncTask's serial executor, so overlapping synchronize calls run
        // one after another.
        new SyncDataAsyncTask(listener).execute();
    }

    private SyncDataAsyncTask(OnSynchronizationFinishedListener onSynchronizationFinishedListener) {
        this.synchronizationListener = onSynchronizationFinishedListener;
        try {
            pushRegistrationId = FirebaseInstanceId.getInstance().getToken();
        } catch (IllegalStateException e) {
            /* firebase is not initialized */
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Registration sends the Facebook token, so without one the task gives up before any
            // network call.
            if (TextUtils.isEmpty(DataManager.getInstance().getLocalUser().facebookToken)) {
                return false;
            }
            // getNewToken runs only when no server token is stored, because && stops at the first
            // false operand.
            if (!App.getInstance().isTokenAvailable() && getNewToken() == null) {
                return false;
            }
            // An IOException in updateProfile skips addGames and reaches the catch below, making
            // the result false.
            updateProfile();
            addGames();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void addGames() throws IOException {
        List<LocalGame> games = DataManager.getInstance().getGamesToUpload();
        // Sends no request when nothing is pending.
        if (games == null || games.isEmpty()) {
            return;
        }
        List<GameBody> gamesToAdd = new ArrayList<>();
        for (LocalGame game : games) {
            GameBody gameBody = new GameBody();
            gameBody.setStars(game.stars);
            gameBody.setLevelNumber(game.levelNumber);
            gameBody.setPackId(game.pack);
            gamesToAdd.add(gameBody);
        }

        Call<Void> addGamesCall = App.getInstance().getService().addGames(gamesToAdd);
        Response<Void> response = addGamesCall.execute();
        // A failed response leaves the games pending for the next run. Inside the transaction, an
        // exception from a save skips setTransactionSuccessful, so endTransaction rolls back every
        // flag written in that run.
        if (response.isSuccessful()) {
            ActiveAndroid.beginTransaction();
            try {
                for (LocalGame game : games) {
                    game.isUploaded = true;
                    game.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    private void updateProfile() throws IOException {
        DataManager manager = DataManager.getInstance();
        // The profile is sent only once per change of the flag, and the flag is cleared only
        // outside this file.
        if (manager.getLocalUser().isUploaded) {
            return;
        }

        /* update push registration id in case it was changed */
        try {
            pushRegistrationId = FirebaseInstanceId.getInstance().getToken();
        } catch (IllegalStateException e) {
            /* firebase is not initialized */
        }

        APIService service = App.getInstance().getService();
        UserBody userBody = new UserBody();
        userBody.setPushRegistrationId(pushRegistrationId);
        userBody.setAndroidApiLevel(Build.VERSION.SDK_INT);
        userBody.setDevice(getDeviceName());
        userBody.setAdsRemoved(manager.getLocalUser().adsRemoved);
        userBody.setVip(manager.getLocalUser().vip);
        userBody.setHintCount(manager.getLocalUser().hints);
        userBody.setGems(manager.getLocalUser().gems);
        userBody.setVersionCode(19);

        /* update country iso code */
        TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // The network country code is lowercased; without the telephony service or a network code,
        // the default locale's country is sent as it is.
        if (tm != null && tm.getNetworkCountryIso() != null) {
            userBody.setCountryIsoCode(tm.getNetworkCountryIso().toLowerCase());
        } else {
            Locale locale = Locale.getDefault();
            userBody.setCountryIsoCode(locale.getCountry());
        }

        Call<RetrofitUser> call = service.updateProfile(userBody);
        Response<RetrofitUser> response = call.execute();
        // On failure isUploaded stays false, so the next run sends the profile again.
        if (response.isSuccessful()) {
            LocalUser localUser = manager.getLocalUser();
            localUser.isUploaded = true;
            localUser.save();
        }
    }

    /**
     * Blocks on the network, so it must run off the main thread. Returns null on IOException, on a
     * non-2xx status or on an empty body, and in those cases saves nothing locally.
     */
    public static String getNewToken() {
        DataManager manager = DataManager.getInstance();
        RegistrationBody registrationBody = new RegistrationBody();
        registrationBody.setFacebookToken(manager.getLocalUser().facebookToken);
        Call<SynchronizationInfo> call = App.getInstance().getService().register(registrationBody);
        try {
            Response<SynchronizationInfo> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                SynchronizationInfo registrationInfo = response.body();
                String token = registrationInfo.getToken();
                App.getInstance().saveToken(token);

                LocalUser localUser = manager.getLocalUser();
                // Server gems and hints replace the local ones only when the server returned at
                // least one game. Then a new-account bonus of 30 is added: local gems 5 with no
                // server games and isNew gives 35, while server gems 40 with games gives 40, or 70
                // if isNew.
                if (!registrationInfo.getGames().isEmpty()) {
                    localUser.gems = registrationInfo.getGems();
                    localUser.hints = registrationInfo.getHintCount();
                }
                /* bonus gems for a newly registered user */
                if (registrationInfo.isNew()) {
                    localUser.gems += 30;
                }
                localUser.save();

                // Every game from the server is added in one transaction, so a failure in between
                // rolls back the whole batch.
                ActiveAndroid.beginTransaction();
                try {
                    for (GameBody gameBody : registrationInfo.getGames()) {
                        manager.addSynchronizationGame(gameBody);
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                return token;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the consumer friendly device name
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive: manufacturer "acme" with model "acme X1" gives "Acme X1",
        // and with model "X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character changes; the rest of the string stays as it is.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (synchronizationListener != null) {
            synchronizationListener.onSynchronizationFinished(success);
        }
    }

    public interface OnSynchronizationFinishedListener {
        void onSynchronizationFinished(boolean success);
    }
}

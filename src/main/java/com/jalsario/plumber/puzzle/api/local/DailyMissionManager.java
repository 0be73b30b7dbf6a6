/*
 * Keeps one daily puzzle mission per calendar day in default shared preferences and fetches it
 * from the backend when needed. initCurrentMission compares the stored mission date with today's
 * at day resolution: a missing or older date triggers a network request, otherwise the saved level
 * is restored from JSON, falling back to a request if that fails. Both paths end by calling the
 * MissionListener, after which getCurrentMission returns the level. Turns, pack and the completed
 * flag persist between launches, and separate calls submit a result and fetch daily or all-time
 * leaderboards.
 */
package com.jalsario.plumber.puzzle.api.local;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.api.local.model.LocalUser;
import com.jalsario.plumber.puzzle.api.network.model.DailyMission;
import com.jalsario.plumber.puzzle.api.network.model.MissionUserTop;
import com.jalsario.plumber.puzzle.api.network.model.body.MissionBody;
import com.jalsario.plumber.puzzle.api.network.model.body.MissionResultBody;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.GameLevel;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyMissionManager {

    private static final String MISSION_GAME_KEY = "daily_mission_cells";
    private static final String MISSION_DATE_KEY = "daily_mission_date";
    private static final String MISSION_CURRENT_PACK = "daily_mission_current_pack";
    private static final String CURRENT_TURNS_KEY = "mission_current_turns";
    private static final String MISSION_COMPLETED_KEY = "mission_completed";

    /**
     * Created lazily by getInstance without synchronization.
     */
    private static DailyMissionManager sInstance;

    private SharedPreferences mPrefs;
    /**
     * Level for the current mission; null until initCurrentMission has led to onMissionAvailable.
     */
    private GameLevel mMissionGame;
    /**
     * Pack from the server response or from preferences; getCurrentPack reads preferences directly
     * instead.
     */
    private int mMissionPack;
    /**
     * Dates carry no time part, so parsing two formatted strings and calling before compares whole
     * days only. SimpleDateFormat is not thread-safe, so this shared instance must not be used
     * concurrently.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


    private DailyMissionManager() {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static DailyMissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new DailyMissionManager();
        }
        return sInstance;
    }

    public int getCurrentPack() {
        // Defaults to the normal pack when no mission pack has been saved.
        return mPrefs.getInt(MISSION_CURRENT_PACK, DataManager.NORMAL_PACK_NUMBER);
    }

    public boolean isMissionCompleted() {
        String currentDate = dateFormat.format(new Date());
        try {
            // A mission from a previous day is never considered completed
            if (dateFormat.parse(mPrefs.getString(MISSION_DATE_KEY, "")).before(dateFormat.parse(currentDate))) {
                // Persists the reset so the stored flag no longer reflects the earlier day's
                // mission.
                mPrefs.edit().putBoolean(MISSION_COMPLETED_KEY, false).apply();
                return false;
            } else {
                return mPrefs.getBoolean(MISSION_COMPLETED_KEY, false);
            }
        } catch (ParseException e) {
            // A stored date that cannot be parsed counts as not completed.
            return false;
        }
    }

    public void setMissionCompleted(boolean value) {
        mPrefs.edit().putBoolean(MISSION_COMPLETED_KEY, value).apply();
    }

    /**
     * Must run before getCurrentMission is useful; the result may still be pending on return,
     * since requestNewMission answers asynchronously through the listener.
     */
    public void initCurrentMission(MissionListener missionListener) {
        String missionDate = mPrefs.getString(MISSION_DATE_KEY, "");
        if (TextUtils.isEmpty(missionDate)) {
            String currentDate = dateFormat.format(new Date());
            // Today's date is stored before fetching, so even if this first request fails, the
            // next call on the same day takes the restore path, which requests again when no saved
            // level can be read.
            mPrefs.edit().putString(MISSION_DATE_KEY, currentDate).apply();
            requestNewMission(missionListener);
        } else {
            String currentDate = dateFormat.format(new Date());
            try {
                // A date saved yesterday parses to an earlier midnight than today's, so a new
                // mission is fetched; a date equal to today restores the saved one.
                if (dateFormat.parse(missionDate).before(dateFormat.parse(currentDate))) {
                    requestNewMission(missionListener);
                } else {
                    restoreCurrentMission(missionListener);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public GameLevel getCurrentMission() {
        return mMissionGame;
    }

    /**
     * Needs a stored Facebook token and reports onError without one; otherwise posts today's date
     * and builds the level from the response.
     */
    private void requestNewMission(MissionListener missionListener) {
        String token = DataManager.getInstance().getLocalUser().facebookToken;
        if (TextUtils.isEmpty(token)) {
            missionListener.onError();
            return;
        }
        MissionBody missionBody = new MissionBody();
        missionBody.setVersionCode(19);
        String date = dateFormat.format(new Date());
        missionBody.setCurrentDate(date);
        App.getInstance().getService().getDailyMission(missionBody).enqueue(new Callback<List<DailyMission>>() {
            @Override
            public void onResponse(Call<List<DailyMission>> call, Response<List<DailyMission>> response) {
                List<DailyMission> body = response.body();
                // Only the first mission in the list is used; an empty or missing body is reported
                // as an error.
                if (body != null && body.size() != 0) {
                    mMissionPack = body.get(0).getPack();
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    Type listType = new TypeToken<List<GameCell>>() {
                    }.getType();
                    // Start and solution layouts arrive as JSON strings inside the response and
                    // are decoded into cell lists with the same Expose-only Gson settings used for
                    // saving.
                    List<GameCell> startList = gson.fromJson(body.get(0).getStartLevelState(), listType);
                    List<GameCell> correctList = gson.fromJson(body.get(0).getCorrectLevelState(), listType);
                    GameLevel level = new GameLevel();
                    level.setLevelNumber(body.get(0).getLevelNumber());
                    level.setTurns(99999);
                    level.setStarsToUnlock(0);
                    level.setStars(0);
                    level.setStartList(startList);
                    level.setCorrectList(correctList);
                    mMissionGame = level;
                    // Saving with zero turns drops turns kept from the previous mission, and the
                    // date and completed flag are refreshed before the listener is told.
                    saveCurrentMission(mMissionGame, mMissionPack, 0);
                    mPrefs.edit().putString(MISSION_DATE_KEY, dateFormat.format(new Date())).apply();
                    setMissionCompleted(false);

                    missionListener.onMissionAvailable();
                } else {
                    missionListener.onError();
                }
            }

            @Override
            public void onFailure(Call<List<DailyMission>> call, Throwable t) {
                missionListener.onError();
            }
        });
    }

    /**
     * Reads the level written by saveCurrentMission; if nothing can be read back, it falls through
     * to a fresh network request.
     */
    private void restoreCurrentMission(MissionListener missionListener) {
        String levelJson = mPrefs.getString(MISSION_GAME_KEY, "");
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Type levelType = new TypeToken<GameLevel>() {
        }.getType();
        mMissionGame = gson.fromJson(levelJson, levelType);
        mMissionPack = mPrefs.getInt(MISSION_CURRENT_PACK, DataManager.NORMAL_PACK_NUMBER);
        if (mMissionGame == null) {
            requestNewMission(missionListener);
        } else {
            missionListener.onMissionAvailable();
        }
    }

    /**
     * Level, pack and turns go into one editor and are written through apply, which persists
     * asynchronously. Only Expose-annotated fields of the level are serialized, so other GameLevel
     * fields are not restored.
     */
    public void saveCurrentMission(GameLevel level, int pack, int turns) {
        SharedPreferences.Editor editor = mPrefs.edit();

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Type levelType = new TypeToken<GameLevel>() {
        }.getType();
        String json = gson.toJson(level, levelType);
        editor.putString(MISSION_GAME_KEY, json);
        editor.putInt(MISSION_CURRENT_PACK, pack);

        editor.putInt(CURRENT_TURNS_KEY, turns);
        editor.apply();
    }

    public int getCurrentTurns() {
        return mPrefs.getInt(CURRENT_TURNS_KEY, 0);
    }

    /**
     * Posts the user's turn count for today's mission; the response and any failure are ignored.
     */
    public void submitResult(int turns) {
        LocalUser user = DataManager.getInstance().getLocalUser();
        MissionResultBody body = new MissionResultBody();
        body.setFacebookUserId(user.facebookUserId);
        body.setTurns(turns);
        String date = dateFormat.format(new Date());
        body.setDate(date);
        App.getInstance().getService().submitDailyMission(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    /**
     * Requests today's leaderboard; a response without a body calls neither listener method, while
     * a transport failure reports onError.
     */
    public void getTopDay(MissionListener missionListener) {
        LocalUser user = DataManager.getInstance().getLocalUser();
        MissionResultBody body = new MissionResultBody();
        body.setFacebookUserId(user.facebookUserId);
        String date = dateFormat.format(new Date());
        body.setDate(date);
        App.getInstance().getService().getTopDay(body).enqueue(new Callback<List<MissionUserTop>>() {
            @Override
            public void onResponse(Call<List<MissionUserTop>> call, Response<List<MissionUserTop>> response) {
                if (response.body() != null) {
                    missionListener.onTopResponse(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<MissionUserTop>> call, Throwable t) {
                missionListener.onError();
            }
        });
    }

    /**
     * Same request shape and callback rules as getTopDay, against the all-time leaderboard
     * endpoint.
     */
    public void getTopAll(MissionListener missionListener) {
        LocalUser user = DataManager.getInstance().getLocalUser();
        MissionResultBody body = new MissionResultBody();
        body.setFacebookUserId(user.facebookUserId);
        String date = dateFormat.format(new Date());
        body.setDate(date);
        App.getInstance().getService().getTopAll(body).enqueue(new Callback<List<MissionUserTop>>() {
            @Override
            public void onResponse(Call<List<MissionUserTop>> call, Response<List<MissionUserTop>> response) {
                if (response.body() != null) {
                    missionListener.onTopResponse(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<MissionUserTop>> call, Throwable t) {
                missionListener.onError();
            }
        });
    }


    /**
     * onMissionAvailable may run synchronously inside initCurrentMission when a saved mission is
     * restored, or later from a network callback.
     */
    public interface MissionListener {
        void onMissionAvailable();
        void onTopResponse(List<MissionUserTop> users);
        void onError();
    }
}

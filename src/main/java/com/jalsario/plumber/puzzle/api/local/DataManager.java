/*
 * Central local store for player progress: a lazily created singleton that seeds the single user
 * row, grants a one-time gem bonus and parses the five bundled level packs from assets into
 * memory. Per-level stars live in ActiveAndroid LocalGame rows keyed by level number and pack, and
 * updateLevelsMap merges them into the in-memory GameLevel objects for one pack. Gem, hint and
 * progress updates mark changed rows as not uploaded and call SyncDataAsyncTask.synchronize, while
 * addSynchronizationGame applies server results as already uploaded. Friend lists are cached per
 * pack as JSON in shared preferences.
 */
package com.jalsario.plumber.puzzle.api.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.api.local.model.LocalGame;
import com.jalsario.plumber.puzzle.api.local.model.LocalUser;
import com.jalsario.plumber.puzzle.api.network.SyncDataAsyncTask;
import com.jalsario.plumber.puzzle.api.network.model.FacebookFriend;
import com.jalsario.plumber.puzzle.api.network.model.body.GameBody;
import com.jalsario.plumber.puzzle.model.GameLevel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManager {

    private static final String NORMAL_PACK_PATH = "levels/normal_pack.json";
    private static final String EXTRA_PACK_PATH = "levels/extra_pack.json";
    private static final String SIMPLE_PACK_PATH = "levels/simple_pack.json";
    private static final String RELAX_PACK_PATH = "levels/relax_pack.json";
    private static final String HARD_PACK_PATH = "levels/hard_pack.json";

    private static final String GEMS_ADDED_AFTER_UPDATE = "gems_added_after_update";

    private static DataManager sInstance;

    /**
     * Rebuilt for a single pack on every updateLevelsMap call, keyed by level number as a string,
     * so the last pack requested replaces it.
     */
    private Map<String, GameLevel> mGameLevelsMap;
    /**
     * Star sum of the pack last merged by updateLevelsMap.
     */
    private int mTotalStars;
    /**
     * Pack number to parsed levels; a pack whose asset failed to load maps to null.
     */
    private Map<Integer, List<GameLevel>> mLevels;

    private static final int DEFAULT_HINTS_COUNT = 3;
    public static final int RELAX_PACK_NUMBER = 0;
    public static final int SIMPLE_PACK_NUMBER = 1;
    public static final int NORMAL_PACK_NUMBER = 2;
    public static final int EXTRA_PACK_NUMBER = 3;
    public static final int HARD_PACK_NUMBER = 4;
    public static final int PROMO_PACK_NUMBER = -1;
    private static final String PREF_FACEBOOK_FRIENDS = "facebook_friends";
    private static final int NO_STAR = 0;
    private static final int ONE_STAR = 1;
    private static final int TWO_STARS = 2;
    private static final int THREE_STARS = 3;
    private static final int DEFAULT_GEMS_COUNT = 100;

    /**
     * The user row is created before the gem bonus because addGems loads that row through
     * getLocalUser and changes it; the other order would dereference a missing row on a fresh
     * install.
     */
    private DataManager() {
        LocalUser localUser = new Select()
                .from(LocalUser.class)
                .executeSingle();
        if (localUser == null) {
            localUser = new LocalUser();
            localUser.hints = DEFAULT_HINTS_COUNT;
            localUser.isUploaded = false;
            localUser.save();
        }

        giveGemsToOldUsers();
        initLevels(App.getInstance());
    }

    // One-time gem bonus, guarded by a preference flag
    private void giveGemsToOldUsers() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        boolean gemsAdded = prefs.getBoolean(GEMS_ADDED_AFTER_UPDATE, false);
        if (!gemsAdded) {
            addGems(DEFAULT_GEMS_COUNT);
            prefs.edit().putBoolean(GEMS_ADDED_AFTER_UPDATE, true).apply();
        }
    }

    public static DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    /**
     * Each pack file is read whole in one read sized by available(), decoded as UTF-8 and parsed
     * into a GameLevel list with Expose-only Gson. HashMap iteration order does not matter, since
     * each pack lands under its own number.
     */
    private void initLevels(Context context) {
        Map<String, Integer> packsMap = new HashMap<>();
        packsMap.put(RELAX_PACK_PATH, RELAX_PACK_NUMBER);
        packsMap.put(SIMPLE_PACK_PATH, SIMPLE_PACK_NUMBER);
        packsMap.put(NORMAL_PACK_PATH, NORMAL_PACK_NUMBER);
        packsMap.put(EXTRA_PACK_PATH, EXTRA_PACK_NUMBER);
        packsMap.put(HARD_PACK_PATH, HARD_PACK_NUMBER);
        mLevels = new HashMap<>();

        for (String pack : packsMap.keySet()) {
            String json = null;
            try {
                InputStream is = context.getAssets().open(pack);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            Type listType = new TypeToken<List<GameLevel>>() {
            }.getType();

            // After a read error json is still null, Gson returns null for it, and the pack is
            // stored with a null list that updateLevelsMap later skips.
            List<GameLevel> levels = gson.fromJson(json, listType);
            mLevels.put(packsMap.get(pack), levels);
        }
    }

    /**
     * Returns the shared map after a fresh merge, so it reflects the database at call time and is
     * replaced by the next call for any pack.
     */
    public Map<String, GameLevel> getGameLevelsMap(int packNumber) {
        updateLevelsMap(packNumber);
        return mGameLevelsMap;
    }

    /**
     * A turns value of -1 yields no stars and leaves the database untouched. Otherwise saved stars
     * only rise: with 2 saved, a 1-star replay keeps 2 and the upload flag, though the row is
     * still saved and a sync still runs. The return value is this attempt's stars, not the best.
     */
    public int updateProgress(int level, int turns, int needTurns, int packNumber, boolean fromAd) {
        if (turns == -1) {
            return NO_STAR;
        }
        int stars = calculateStars(turns, needTurns, packNumber);
        // Winning through an ad sets the award to one star whatever the turn count.
        if (fromAd) {
            stars = ONE_STAR;
        }

        LocalGame localGame = new Select()
                .from(LocalGame.class)
                .where("level_number = ? AND pack = ?", level, packNumber)
                .executeSingle();

        if (localGame == null) {
            localGame = new LocalGame();
            localGame.levelNumber = level;
            localGame.stars = stars;
            localGame.pack = packNumber;
            localGame.isUploaded = false;
        } else {
            if (localGame.stars < stars) {
                localGame.stars = stars;
                localGame.isUploaded = false;
            }
        }
        localGame.save();

        SyncDataAsyncTask.synchronize();

        return stars;
    }

    /**
     * Reloads the packs if the map is unset, though the constructor already fills it.
     */
    public Map<Integer, List<GameLevel>> getLevels() {
        if (mLevels == null) {
            initLevels(App.getInstance());
        }
        return mLevels;
    }

    /**
     * Sums stars across all packs, including any outside the five bundled ones, unlike
     * getCurrentTotalStars.
     */
    public int getTotalStars() {
        int totalStars = 0;
        List<LocalGame> localGames = new Select()
                .from(LocalGame.class)
                .where("stars > 0")
                .execute();
        for (LocalGame localGame : localGames) {
            totalStars += localGame.stars;
        }

        return totalStars;
    }

    /**
     * Returns the first LocalUser row; the constructor creates one if none exists when getInstance
     * first runs.
     */
    public LocalUser getLocalUser() {
        return new Select()
                .from(LocalUser.class)
                .executeSingle();
    }

    public void addGems(int value) {
        LocalUser user = getLocalUser();
        user.gems += value;
        user.isUploaded = false;
        user.save();

        SyncDataAsyncTask.synchronize();
    }

    /**
     * Subtracts without checking the balance, so callers must confirm there are enough gems first.
     */
    public void consumeGems(int value) {
        LocalUser user = getLocalUser();
        user.gems -= value;
        user.isUploaded = false;
        user.save();

        SyncDataAsyncTask.synchronize();
    }

    public int getPackStars(int pack) {
        List<LocalGame> localGames = new Select()
                .from(LocalGame.class)
                .where("pack = ?", pack)
                .execute();

        int stars = 0;
        for (LocalGame localGame : localGames) {
            stars += localGame.stars;
        }

        return stars;
    }

    /**
     * Maximum stars for the pack, three per listed level: 30 levels give 90, and a pack without a
     * level file gives 0.
     */
    public int getPackTotalStars(int pack) {
        this.updateLevelsMap(pack);

        return (this.mGameLevelsMap.size() * THREE_STARS);
    }

    public void addHints(int hints) {
        LocalUser user = getLocalUser();
        user.hints += hints;
        user.isUploaded = false;
        user.save();

        SyncDataAsyncTask.synchronize();
    }

    /**
     * Restricts the sum to the five bundled pack numbers, so rows for other packs such as the
     * promo pack are left out.
     */
    public int getCurrentTotalStars() {
        int totalStars = 0;
        List<LocalGame> localGames = new Select()
                .from(LocalGame.class)
                .where("pack IN(?,?,?,?,?)", NORMAL_PACK_NUMBER, EXTRA_PACK_NUMBER, HARD_PACK_NUMBER, RELAX_PACK_NUMBER, SIMPLE_PACK_NUMBER)
                .execute();

        for (LocalGame game : localGames) {
            totalStars += game.stars;
        }
        return totalStars;
    }

    /**
     * Rows still flagged as not uploaded, which updateProgress sets when stars improve.
     */
    public List<LocalGame> getGamesToUpload() {
        return new Select()
                .from(LocalGame.class)
                .where("isUploaded = ?", false)
                .execute();
    }

    /**
     * The preferences key is the base name plus the pack number, so pack 2 reads
     * facebook_friends2; when nothing is stored an empty HashMap is returned.
     */
    public Map<String, List<FacebookFriend>> getFacebookFriends(Context context, int pack) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String mapJson = preferences.getString(PREF_FACEBOOK_FRIENDS + pack, "");

        Map<String, List<FacebookFriend>> friendsMap;
        if (!TextUtils.isEmpty(mapJson)) {
            Type listType = new TypeToken<Map<String, List<FacebookFriend>>>() {
            }.getType();
            Gson gson = new Gson();
            friendsMap = gson.fromJson(mapJson, listType);
        } else {
            friendsMap = new HashMap<>();
        }

        return friendsMap;
    }

    public void saveFacebookFriends(Context context, int pack, Map<String, List<FacebookFriend>> friendsMap) {
        Gson gson = new Gson();
        String json = gson.toJson(friendsMap);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit()
                .putString(PREF_FACEBOOK_FRIENDS + pack, json)
                .apply();
    }

    /**
     * Applies a server result: the local row takes the server's star count, higher or lower, and
     * is marked uploaded so it is not sent back. An equal count returns early without a save or
     * map refresh.
     */
    public void addSynchronizationGame(GameBody gameBody) {
        LocalGame localGame = new Select()
                .from(LocalGame.class)
                .where("level_number = ? AND pack = ?", gameBody.getLevelNumber(), gameBody.getPackId())
                .executeSingle();

        if (localGame == null) {
            localGame = new LocalGame();
            localGame.levelNumber = gameBody.getLevelNumber();
            localGame.pack = gameBody.getPackId();
        } else if (localGame.stars == gameBody.getStars()) {
            return;
        }

        localGame.stars = gameBody.getStars();
        localGame.isUploaded = true;
        localGame.save();

        updateLevelsMap(gameBody.getPackId());
    }

    /**
     * As in consumeGems, the count is reduced without a lower-bound check.
     */
    public void consumeHints(int hints) {
        LocalUser user = getLocalUser();
        user.hints -= hints;
        user.isUploaded = false;
        user.save();

        SyncDataAsyncTask.synchronize();
    }

    /**
     * Merges saved stars into the cached GameLevel objects of one pack. Those objects are shared
     * with mLevels, so stars set here persist, and a level without a row keeps any value set
     * earlier instead of being reset. Duplicate level numbers in a pack file collapse to the last
     * one in the map.
     */
    private void updateLevelsMap(int packNumber) {
        mTotalStars = 0;

        List<LocalGame> localGames = new Select()
                .from(LocalGame.class)
                .where("pack = ?", packNumber)
                .execute();
        // Indexes rows by level number so each level finds its row without another query.
        SparseArray<LocalGame> gamesMap = new SparseArray<>();
        for (LocalGame localGame : localGames) {
            gamesMap.put(localGame.levelNumber, localGame);
        }

        mGameLevelsMap = new HashMap<>();
        if (mLevels == null) {
            initLevels(App.getInstance());
        }
        // A pack with no level file, such as one only the server knows, has no levels to list.
        if (mLevels.get(packNumber) == null) {
            return;
        }

        for (GameLevel gameLevel : mLevels.get(packNumber)) {
            if (gamesMap.get(gameLevel.getLevelNumber()) != null) {
                gameLevel.setStars(gamesMap.get(gameLevel.getLevelNumber()).stars);

                mTotalStars += gamesMap.get(gameLevel.getLevelNumber()).stars;
            }
            mGameLevelsMap.put(String.valueOf(gameLevel.getLevelNumber()), gameLevel);
        }
    }

    /**
     * Counts levels with at least one star, so a zero-star row does not count as passed.
     */
    public int getPackPassedLevels(int pack) {
        return new Select()
                .from(LocalGame.class)
                .where("pack = ? AND stars > 0", pack)
                .count();
    }

    // Fewer turns relative to the level's turn count earn more stars; relax pack always gives one
    private int calculateStars(int turns, int needTurns, int pack) {
        // Hard pack needs turns below 80% of needTurns for three stars, other packs below 75%.
        // With needTurns 20 in the normal pack, 19 turns give one star, 17 give two and 14 give
        // three; in the hard pack 17 give two and 15 give three.
        float percent = pack == HARD_PACK_NUMBER ? .8f : .75f;

        if (pack == RELAX_PACK_NUMBER) {
            return ONE_STAR;
        } else if (turns >= 0.9f * needTurns) {
            return ONE_STAR;
        } else if (turns >= percent * needTurns) {
            return TWO_STARS;
        } else {
            return THREE_STARS;
        }
    }
}

/*
 * Keeps the time of the next free gift in default shared preferences and builds randomized Gift
 * rewards. setNextGiftTime stores that time and asks NotificationManager to set the reminder alarm
 * for the same moment. getGift and getDailyMissionGift each draw a type and let getGiftByType pick
 * the amounts with the same Random.
 */
package com.jalsario.plumber.puzzle.api.local;

import android.app.Notification;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.model.Gift;

import java.util.Random;

public class GiftsManager {

    public static final int GIFT_TYPE_1 = 0;
    public static final int GIFT_TYPE_2 = 1;
    public static final int GIFT_TYPE_3 = 2;
    public static final int GIFT_TYPE_4 = 3;
    private static final int GIFT_TYPE_COUNT = 4;

    private static final String GIFT_TIME = "gift_time";
    /**
     * In milliseconds, the same unit as System.currentTimeMillis and the stored gift time.
     */
    private static final long GIFT_INTERVAL = 2 * 60 * 60 * 1000;

    private static GiftsManager sInstance;

    private SharedPreferences mPrefs;

    private GiftsManager() {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static GiftsManager getInstance() {
        if (sInstance == null) {
            sInstance = new GiftsManager();
        }
        return sInstance;
    }

    public long getNextGiftTime() {
        // Returns 0 until setNextGiftTime has stored a time.
        return mPrefs.getLong(GIFT_TIME, 0);
    }

    /**
     * Stores now + 2 h as the next gift time and schedules the reminder for that time. At now = 0
     * that is 7,200,000.
     */
    public void setNextGiftTime() {
        long now = System.currentTimeMillis();
        Notification giftNotification = NotificationManager.getInstance().getGiftNotification();

        mPrefs.edit().putLong(GIFT_TIME, now + GIFT_INTERVAL).apply();
        NotificationManager.getInstance().scheduleGiftNotification(giftNotification, now + GIFT_INTERVAL);
    }

    public Gift getGift() {
        Random r = new Random();
        // nextInt(3) yields 0 to 2, so this path gives only the first three types; GIFT_TYPE_4
        // comes only from getDailyMissionGift.
        int giftType = r.nextInt(GIFT_TYPE_COUNT - 1);
        return getGiftByType(r, giftType);
    }

    @NonNull
    private Gift getGiftByType(Random r, int giftType) {
        Gift gift;
        // nextInt(n) adds 0 to n-1, so type 0 gets 14 to 18, type 1 gets 20 to 27, and types 2 and
        // 3 get 18 to 24. The third argument is 0 or 1 for type 2, fixed at 2 for type 3, and 0
        // otherwise. The default branch is not reached by the two callers here.
        switch (giftType) {
            case GIFT_TYPE_1:
                gift = new Gift(giftType, 14 + r.nextInt(5), 0);
                break;
            case GIFT_TYPE_2:
                gift = new Gift(giftType, 20 + r.nextInt(8), 0);
                break;
            case GIFT_TYPE_3:
                gift = new Gift(giftType, 18 + r.nextInt(7), r.nextInt(2));
                break;
            case GIFT_TYPE_4:
                gift = new Gift(giftType, 18 + r.nextInt(7), 2);
                break;
            default:
                gift = new Gift(0, 0, 0);
        }
        return gift;
    }

    public Gift getDailyMissionGift() {
        Random r = new Random();
        // nextInt(4) yields 0 to 3, so all four types can come out.
        int giftType = r.nextInt(GIFT_TYPE_COUNT);
        return getGiftByType(r, giftType);
    }
}

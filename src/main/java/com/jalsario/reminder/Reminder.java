/*
 * Schedules two local notifications with AlarmManager: an inactivity one a set number of days
 * after the latest scheduling, and a reminder at a set hour on a randomly chosen Saturday or
 * Sunday. init stores the settings and the application context in static fields and schedules
 * both, once per process; the scheduling and preference methods read that context, so init must
 * run first. Each scheduling builds the finished notification with a random title, subtitle and
 * emoji, and hands it to NotificationReceiver through a broadcast PendingIntent; the receiver
 * reschedules and decides whether to show it. A tap opens the app's launch activity, and
 * checkForNotificationOpen reports reminder opens to the analytics listener.
 */
package com.jalsario.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class Reminder {

    public interface ReminderAnalyticsListener {
        void onEvent(String eventName);
    }

    public static final String DAY_OF_WEEK = "day_of_week";
    private static final String REMINDER_CHANNEL_ID = "reminder_channel";
    private static final String NOTIFICATION_EXTRA = "notification_extra";

    private static final int DEFAULT_INACTIVITY_DAYS_COUNT = 3;
    private static final int DEFAULT_NOTIFICATION_HOUR_TO_SHOW = 20;

    private static int sInactivityDaysCount = DEFAULT_INACTIVITY_DAYS_COUNT;
    private static int sHourToShow = DEFAULT_NOTIFICATION_HOUR_TO_SHOW;
    private static boolean sShowBeforeWeekend;
    /**
     * Package-private so NotificationReceiver can read it when an alarm arrives.
     */
    static boolean sShowOnWeekend;
    private static final int DEFAULT_NOTIFICATION_ICON = R.drawable.ic_reminder_notification_icon;
    private static int notificationIcon = DEFAULT_NOTIFICATION_ICON;
    private static Context appContext;

    /**
     * Indexed with the same random index as the title and subtitle arrays, so those arrays must
     * not have more than these three entries.
     */
    private static String[] emojiList =
            {" \uD83C\uDFAE\uD83C\uDFAE", // game controller
                    " \uD83D\uDCAA\uD83D\uDCAA\uD83D\uDCAA", // muscle
                    " \uD83D\uDC4C\uD83D\uDC4C" //OK hand
            };

    /**
     * The same key is read by NotificationReceiver and by the show-notifications getter and
     * setter; an absent key means enabled.
     */
    static final String SHOW_NOTIFICATIONS_KEY = "reminder_show_notifications";
    /**
     * Each ID serves as the notification ID, as the request code of both PendingIntents and as the
     * receiver's switch key, which keeps the two kinds apart.
     */
    static final int INACTIVITY_NOTIFICATION_ID = 5050;
    static final int REMINDER_NOTIFICATION_ID = 5051;

    /**
     * Static so NotificationReceiver can report show events; null until init.
     */
    static ReminderAnalyticsListener sEventListener;

    private Reminder() {
    }

    public static void init(
            @NonNull Context appContext,
            @DrawableRes int notificationIcon,
            int inactivityDaysCount,
            boolean showBeforeWeekend,
            boolean showOnWeekend,
            int hourToShow,
            @NonNull ReminderAnalyticsListener eventListener) {
        // Only the first call takes effect; later calls keep the earlier settings and schedule
        // nothing.
        if (Reminder.appContext == null) {
            Reminder.appContext = appContext;
            Reminder.notificationIcon = notificationIcon;
            Reminder.sInactivityDaysCount = inactivityDaysCount;
            Reminder.sShowBeforeWeekend = showBeforeWeekend;
            Reminder.sShowOnWeekend = showOnWeekend;
            Reminder.sHourToShow = hourToShow;
            Reminder.sEventListener = eventListener;

            scheduleInactivityNotification();
            scheduleReminderNotification();
        }
    }

    public static void checkForNotificationOpen(Activity activity) {
        String dayOfWeek = activity.getIntent().getStringExtra(DAY_OF_WEEK);
        // Only the reminder launch intent carries DAY_OF_WEEK, so inactivity opens and normal
        // launches report nothing.
        if (!TextUtils.isEmpty(dayOfWeek) && sEventListener != null) {
            sEventListener.onEvent("Reminder notification opened on " + dayOfWeek);
        }
    }

    private static Calendar getTargetCalendar() {
        Random random = new Random();
        // 0 picks Sunday and 1 picks Saturday.
        int dayOfWeek = random.nextInt(2);
        Calendar targetCalendar = Calendar.getInstance(Locale.getDefault());
        // The target is never today: a weekend day first jumps to Monday or Tuesday, and the loop
        // below then lands on the following weekend.
        targetCalendar.set(Calendar.HOUR_OF_DAY, sHourToShow);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);

        String currentDay = targetCalendar.getDisplayName(
                Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US).toLowerCase();

        // Example: on a Saturday with Sunday chosen, +2 gives Monday, and the loop walks on to the
        // next Sunday, eight days ahead at the set hour.
        if (currentDay.equals("sat") || currentDay.equals("sun")) {
            targetCalendar.add(Calendar.DAY_OF_YEAR, 2);
        }

        // Day names are compared in US English, so the device locale does not change the match;
        // for example, on a Wednesday with Saturday chosen, the loop steps through Thursday and
        // Friday to Saturday, three days ahead.
        while (!targetCalendar.getDisplayName(
                Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US).toLowerCase()
                .equals(dayOfWeek == 0 ? "sun" : "sat")) {
            targetCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        return targetCalendar;
    }

    public static void scheduleInactivityNotification() {
        createNotificationChannel();

        final String[] titleArray = appContext.getResources().getStringArray(R.array.inactivity_title_array);
        final String[] subtitleArray = appContext.getResources().getStringArray(R.array.inactivity_subtitle_array);

        Random random = new Random();
        // The same index picks the subtitle and the emoji, so it must be valid in all three
        // arrays.
        int currentId = random.nextInt(titleArray.length);

        //Intent for app opening after notification tap
        Intent launchIntent = appContext.getPackageManager()
                .getLaunchIntentForPackage(appContext.getPackageName());

        if (launchIntent == null) {
            // No launch intent for the app, don't schedule notification
            return;
        }

        //Special intent extra added to know how user opened notification
        launchIntent.putExtra(NOTIFICATION_EXTRA, INACTIVITY_NOTIFICATION_ID);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
        stackBuilder.addNextIntent(launchIntent);
        // The fixed request code with FLAG_UPDATE_CURRENT makes a rescheduling update the existing
        // PendingIntent's extras instead of adding another.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(INACTIVITY_NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, REMINDER_CHANNEL_ID);
        // Title strings take the app name as their format argument, and subtitles take the emoji.
        builder.setContentTitle(String.format(titleArray[currentId], appContext.getString(R.string.app_name)));
        builder.setContentText(String.format(subtitleArray[currentId], emojiList[currentId]));
        builder.setSmallIcon(notificationIcon);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        //The alarm hands the built notification to NotificationReceiver, which decides whether to show it
        Intent notificationIntent = new Intent(appContext, NotificationReceiver.class);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION_ID, INACTIVITY_NOTIFICATION_ID);
        // The notification text is fixed now, at scheduling time, not when the notification is
        // shown.
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION, builder.build());

        // An equal PendingIntent (same request code and receiver) makes am.set replace the earlier
        // alarm, so each call pushes the inactivity alarm forward.
        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(appContext,
                INACTIVITY_NOTIFICATION_ID,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        final AlarmManager am =
                (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        if (am != null) {
            // INTERVAL_DAY is a long, so the product is computed in long; 3 days gives 259,200,000
            // ms from now.
            am.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + sInactivityDaysCount * AlarmManager.INTERVAL_DAY,
                    pendingIntentAlarm);
        }
    }

    public static void scheduleReminderNotification() {
        createNotificationChannel();

        Calendar targetCalendar = getTargetCalendar();

        final String[] titleArray = appContext.getResources().getStringArray(R.array.reminder_title_array);
        final String[] subtitleArray = appContext.getResources().getStringArray(R.array.reminder_subtitle_array);

        Random random = new Random();
        int currentId = random.nextInt(titleArray.length);

        //Intent for app opening after notification tap
        Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());

        if (launchIntent == null) {
            // No launch intent for the app, don't schedule notification
            return;
        }

        //Special intent extra added to know how user opened notification
        launchIntent.putExtra(NOTIFICATION_EXTRA, REMINDER_NOTIFICATION_ID);
        // The long US day name, such as Saturday, is read back by checkForNotificationOpen.
        launchIntent.putExtra(DAY_OF_WEEK,
                targetCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
        stackBuilder.addNextIntent(launchIntent);
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(REMINDER_NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, REMINDER_CHANNEL_ID);
        builder.setContentTitle(String.format(titleArray[currentId], appContext.getString(R.string.app_name)));
        builder.setContentText(String.format(subtitleArray[currentId], emojiList[currentId]));
        builder.setSmallIcon(notificationIcon);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        //The alarm hands the built notification to NotificationReceiver, which decides whether to show it
        Intent notificationIntent = new Intent(appContext, NotificationReceiver.class);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION_ID, REMINDER_NOTIFICATION_ID);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION, builder.build());

        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(appContext,
                REMINDER_NOTIFICATION_ID,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        final AlarmManager am =
                (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        if (am != null) {
            // Uses the absolute target time from getTargetCalendar and replaces any earlier
            // reminder alarm the same way as the inactivity one.
            am.set(AlarmManager.RTC_WAKEUP, targetCalendar.getTimeInMillis(), pendingIntentAlarm);
        }
    }

    /**
     * Called before each scheduling so the channel exists before the receiver posts to it;
     * creating an existing channel ID again does not add a second channel.
     */
    private static void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = appContext.getString(R.string.channel_name);
            String description = appContext.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(REMINDER_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Needs init first, because it uses the stored application context; disabling does not cancel
     * alarms, and the receiver just drops them.
     */
    public static void setShowNotifications(boolean enable) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Reminder.appContext);
        sp.edit().putBoolean(SHOW_NOTIFICATIONS_KEY, enable).apply();
    }

    /**
     * Defaults to true, matching NotificationReceiver's read of the same key.
     */
    public static boolean getShowNotifications() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Reminder.appContext);
        return sp.getBoolean(SHOW_NOTIFICATIONS_KEY, true);
    }
}

/*
 * Receives the alarms set by Reminder and decides whether to show the notification that was built
 * when the alarm was scheduled. It drops everything when the user has turned notifications off.
 * Otherwise it reschedules the alarm matching the ID so the chain goes on. It shows the
 * notification only if none was shown today and more than one day has passed since the last one.
 * The day of the last shown notification is kept in default shared preferences as a day of year.
 */
package com.jalsario.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Locale;

public class NotificationReceiver extends BroadcastReceiver {
    public static String NOTIFICATION = "notification";
    public static String NOTIFICATION_ID = "notification_id";

    private static final String LAST_NOTIFICATION_DAY_SHOWN = "last_notification_day_shown";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing ID reads as 0, which matches neither case below, so nothing is rescheduled.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sp.getBoolean(Reminder.SHOW_NOTIFICATIONS_KEY, true)) {
            // User disabled notifications, do nothing
            return;
        }

        // Rescheduling happens before the show checks, so an alarm that is suppressed below still
        // sets the next one.
        switch (id) {
            case Reminder.INACTIVITY_NOTIFICATION_ID:
                Reminder.scheduleInactivityNotification();
                break;
            case Reminder.REMINDER_NOTIFICATION_ID:
                Reminder.scheduleReminderNotification();
                break;
        }

        // 0 while nothing has been shown yet, which makes daysPassed equal to today's day of year.
        int lastDayShown = sp.getInt(LAST_NOTIFICATION_DAY_SHOWN, 0);

        int daysPassed = Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_YEAR) - lastDayShown;
        // Example: last shown on day 364 of a 365-day year, and today is day 2, gives 2 - 364 =
        // -362, plus 365 = 3 days.
        if (daysPassed < 0) {
            // Day of year restarted with the new year, count the days of the previous year too
            Calendar previousYear = Calendar.getInstance(Locale.getDefault());
            previousYear.add(Calendar.YEAR, -1);
            daysPassed += previousYear.getActualMaximum(Calendar.DAY_OF_YEAR);
        }

        // A notification shown yesterday gives daysPassed 1 and fails this check, so at least one
        // full day without a notification lies between two shown ones.
        if (lastDayShown != Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_YEAR) &&
                (daysPassed > 1)) {
            // With sShowOnWeekend false, every alarm with the reminder ID stops here without
            // showing, whatever the day.
            if (!Reminder.sShowOnWeekend) {
                if (id == Reminder.REMINDER_NOTIFICATION_ID) {
                    // Do not show Reminder notification on weekend
                    // if showOnWeekend is false
                    return;
                }
            }

            switch (id) {
                case Reminder.INACTIVITY_NOTIFICATION_ID:
                    if (Reminder.sEventListener != null) {
                        Reminder.sEventListener.onEvent("Inactivity notification shown");
                    }
                    break;
                case Reminder.REMINDER_NOTIFICATION_ID:
                    if (Reminder.sEventListener != null) {
                        Reminder.sEventListener.onEvent(
                                "Reminder notification shown on " +
                                        Calendar.getInstance(Locale.getDefault()).getDisplayName(
                                                Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US));
                    }
                    break;
            }

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The Notification object was built by Reminder and carried in the alarm intent as a
            // parcelable.
            Notification notification = intent.getParcelableExtra(NOTIFICATION);

            if (notificationManager != null) {
                // Posting under the fixed ID replaces any earlier notification of the same kind
                // still on screen.
                notificationManager.notify(id, notification);
            }

            // Stored only after showing, so suppressed alarms do not reset the gap count.
            sp.edit().putInt(LAST_NOTIFICATION_DAY_SHOWN,
                    Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_YEAR)).apply();
        }
    }
}

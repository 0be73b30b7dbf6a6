/*
 * Builds the gift and app-update notifications and hands them to AlarmManager, so that
 * NotificationReceiver gets them at a given wall-clock time. Each kind has a fixed id that serves
 * as the alarm request code, as the receiver's NOTIFICATION_ID extra and as the content intent
 * request code. This keeps the two kinds apart and lets a later schedule or cancel with the same
 * id reach the same alarm. Each builder creates its channel first, so a notification built here
 * can be posted on API 26+.
 */
package com.jalsario.plumber.puzzle.api.local;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.activity.SplashActivity;
import com.jalsario.plumber.puzzle.receiver.NotificationReceiver;

public class NotificationManager {

    public static final int GIFT_NOTIFICATION_ID = 1;
    private static final String GIFTS_CHANNEL_ID = "gifts_channel";
    public static final int APP_UPDATED_NOTIFICATION_ID = 3;
    private static final String APP_UPDATE_CHANNEL_ID = "update_channel";

    private static NotificationManager sInstance;

    public static NotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationManager();
        }
        return sInstance;
    }

    private NotificationManager() {
    }

    public void scheduleGiftNotification(Notification notification, long time) {
        scheduleNotification(notification, time, GIFT_NOTIFICATION_ID);
    }

    public void scheduleAppUpdatedNotification(Notification notification, long time) {
        scheduleNotification(notification, time, APP_UPDATED_NOTIFICATION_ID);
    }

    /**
     * The Notification travels as a Parcelable extra. FLAG_UPDATE_CURRENT replaces the extras of
     * an existing PendingIntent with the same request code, and AlarmManager.set cancels any
     * earlier alarm for an equal PendingIntent. Two calls with one id therefore leave only the
     * latest time and notification, while ids 1 and 3 never replace each other.
     */
    private void scheduleNotification(Notification notification, long time, int notificationId) {
        Intent notificationIntent = new Intent(App.getInstance(), NotificationReceiver.class);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        // Without the alarm service nothing is scheduled and no error is raised.
        if (alarmManager != null) {
            // RTC_WAKEUP reads time as milliseconds since the epoch and wakes the device; on newer
            // API levels the system may deliver the alarm somewhat later.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * PendingIntent equality ignores extras, so the alarm is matched by receiver class and
     * notificationId alone; the notification passed in does not change which alarm is cancelled.
     */
    public void cancelNotification(Notification notification, int notificationId) {
        Intent notificationIntent = new Intent(App.getInstance(), NotificationReceiver.class);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public Notification getGiftNotification() {
        Intent intent = new Intent(App.getInstance(), SplashActivity.class);
        // SplashActivity receives the id under "notification_id" when the user taps the
        // notification.
        intent.putExtra("notification_id", GIFT_NOTIFICATION_ID);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
        // Puts the parent activities declared for SplashActivity ahead of it, so a tap opens it
        // with that back stack.
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(intent);
        // Using the notification id as request code keeps this content intent separate from the
        // update one; with a shared code, FLAG_UPDATE_CURRENT would overwrite one intent's extras
        // with the other's.
        PendingIntent giftPendingIntent = stackBuilder.getPendingIntent(GIFT_NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);

        createNotificationChannel(GIFTS_CHANNEL_ID, R.string.gift_notification_title);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(App.getInstance(), GIFTS_CHANNEL_ID);
        notificationBuilder.setContentTitle(App.getInstance().getString(R.string.gift_notification_title));
        notificationBuilder.setContentText(App.getInstance().getString(R.string.gift_notification_subtitle));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        notificationBuilder.setContentIntent(giftPendingIntent);
        // The notification is dismissed when tapped.
        notificationBuilder.setAutoCancel(true);
        return notificationBuilder.build();
    }

    /**
     * Built the same way as the gift notification, but with id 3, the update channel and the
     * update strings, so its content intent and alarm stay separate.
     */
    public Notification getAppUpdatedNotification() {
        Intent intent = new Intent(App.getInstance(), SplashActivity.class);
        intent.putExtra("notification_id", APP_UPDATED_NOTIFICATION_ID);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent appUpdatedPendingIntent = stackBuilder.getPendingIntent(APP_UPDATED_NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT);

        createNotificationChannel(APP_UPDATE_CHANNEL_ID, R.string.app_updated_notification_title);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(App.getInstance(), APP_UPDATE_CHANNEL_ID);
        notificationBuilder.setContentTitle(App.getInstance().getString(R.string.app_updated_notification_title));
        notificationBuilder.setContentText(App.getInstance().getString(R.string.app_updated_notification_subtitle));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        notificationBuilder.setContentIntent(appUpdatedPendingIntent);
        notificationBuilder.setAutoCancel(true);
        return notificationBuilder.build();
    }

    /**
     * Same as Reminder does for its own channel: on API 26+ a notification posted on a channel
     * that does not exist is dropped. Creating it again with the same id keeps a single channel.
     */
    private void createNotificationChannel(String channelId, int nameResId) {
        // NotificationChannel exists only from API 26; below that the channel id given to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationManager manager = App.getInstance().getSystemService(android.app.NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, App.getInstance().getString(nameResId), android.app.NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}

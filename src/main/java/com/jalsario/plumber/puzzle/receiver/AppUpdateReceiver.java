/*
 * Reacts only to the broadcast sent when this app's own package is replaced. On that broadcast it
 * builds the app-updated notification and asks the app's NotificationManager to schedule it for
 * two days after the broadcast arrives.
 */
package com.jalsario.plumber.puzzle.receiver;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalsario.plumber.puzzle.api.local.NotificationManager;

public class AppUpdateReceiver extends BroadcastReceiver {

    /**
     * 2 days is 172,800,000 ms, which stays below the int maximum of about 2.147 billion.
     */
    private final static int APP_UPDATED_NOTIFICATION_DELAY = 1000 * 60 * 60 * 24 * 2;//2 days

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            scheduleAppUpdatedNotification();
        }
    }

    private void scheduleAppUpdatedNotification() {
        long nextNotificationTime = System.currentTimeMillis() + APP_UPDATED_NOTIFICATION_DELAY;

        Notification notification = NotificationManager.getInstance().getAppUpdatedNotification();
        NotificationManager.getInstance().scheduleAppUpdatedNotification(notification, nextNotificationTime);
    }
}

/*
 * Posts a notification carried inside the broadcast intent, but only when
 * BaseActivity.sIsInForeground is false, so nothing is shown while the app is open. The int extra
 * is used both to pick an analytics event and as the system notification id.
 */
package com.jalsario.plumber.puzzle.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalsario.plumber.puzzle.activity.BaseActivity;
import com.jalsario.plumber.puzzle.utils.Analytics;

public class NotificationReceiver extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BaseActivity.sIsInForeground) {
            // A missing extra gives 0; any type other than 1 or 3 is still posted, just without an
            // analytics event.
            int notificationType = intent.getIntExtra(NOTIFICATION_ID, 0);
            // 1 = gift notification, 3 = app updated notification
            if (notificationType == 1) {
                Analytics.logEvent("Notifications", "Gift notification shown");
            } else if (notificationType == 3) {
                Analytics.logEvent("Notifications", "App updated notification shown");
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = intent.getParcelableExtra(NOTIFICATION);
            if (notificationManager != null) {
                // Because the type is reused as the id, a newer notification of the same type
                // replaces the older one.
                notificationManager.notify(notificationType, notification);
            }
        }
    }
}

/*
 * Takes an alarm broadcast and posts the Notification carried in its extras under the carried
 * integer id. It does nothing when the context, the intent, the system notification service or the
 * notification extra is missing.
 */
package com.melsaro.app3arabilib.service.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class A3NotificationPublisher extends BroadcastReceiver {

    public static String notificationIdExtra = "notification_id";

    public static String notificationExtra = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {

        if(context == null || intent == null)
            return;

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(notificationManager == null)
            return;

        Notification notification = intent.getParcelableExtra(notificationExtra);

        if(notification != null)
            notificationManager.notify(intent.getIntExtra(notificationIdExtra, 0), notification);
    }
}

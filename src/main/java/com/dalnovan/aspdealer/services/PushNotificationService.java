/*
 * Turns each incoming push message into a system notification. The text is the "alertBody" value,
 * and the subclass supplies the title and the activity to open. Tapping the notification opens
 * that activity with CLEAR_TOP, and the notification then dismisses itself.
 */
package com.dalnovan.aspdealer.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dalnovan.kolonmini.R;
import com.google.android.gms.gcm.GcmListenerService;

public abstract class PushNotificationService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Bundle.getString returns null when the key is absent, which leaves the notification with
        // no body text.
        String message = data.getString("alertBody");

        // Every post uses notification id 0, so a new message replaces the previous notification
        // instead of stacking.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Build Notification with Notification Manager
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentTitle(getTitle())
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(0, 0, false);

        Intent activityIntent = new Intent(getApplicationContext(), getTargetActivity());
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Set PendingIntent into Notification
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // intent on each message.
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Send Notification
        notificationManager.notify(0, builder.build());

    }

    public abstract Class getTargetActivity();

    public abstract String getTitle();
}

/*
 * Stand-in for Google Cloud Messaging's listener service (not served by any public registry): the base
 * the app overrides to receive a push message. The host delivers a message by calling onMessageReceived
 * directly.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GcmListenerService extends Service {
    /**
     * @param from the sender id
     * @param data the message's key/value pairs
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

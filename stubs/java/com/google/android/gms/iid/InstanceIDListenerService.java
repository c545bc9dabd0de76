/*
 * Stand-in for Google Play services' instance id listener service (not served by any public registry):
 * the base the app overrides to hear of a token refresh. The host delivers a refresh by calling
 * onTokenRefresh directly.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.dalnovan.aspdealer.services;

import android.content.Intent;

import com.dalnovan.kolonmini.service.RegistrationIntentService;
import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Token refresh is only delegated here; the app's RegistrationIntentService (a
 * BaseRegistrationService) fetches the new token and sends it to the server.
 */
public class AspInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Kickoff an IntentService to register this token with the app server.
        startService(new Intent(this, RegistrationIntentService.class));
    }
}

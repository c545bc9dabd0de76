/*
 * Stand-in for Google Play services' instance id (not served by any public registry): a push token per
 * sender id and scope, made once on this device (random) and kept in the app's SharedPreferences.
 * No network: the token is not registered with any push server.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {
    private static final String PREFERENCES_NAME = "instance_id_tokens";
    private static final SecureRandom random = new SecureRandom();

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * The token for the sender and scope; the first call on the device makes it. extras are not used.
     * @throws IOException without a sender id or scope
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity) || TextUtils.isEmpty(scope)) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String token = preferences.getString(key, null);
            if (token == null) {
                byte[] bytes = new byte[32];
                random.nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                preferences.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}

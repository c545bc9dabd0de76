/*
 * Stand-in for Google Play services' availability check (not served by any public registry): the
 * services this folder stands in for are always present on the device, so the check answers SUCCESS,
 * and nothing can be installed or updated here, so no error is one the user can recover from.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}

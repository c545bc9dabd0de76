/*
 * Reduces the Google Play services availability check to a boolean.
 */
package com.lannorio.common.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServicesChecker {
	/**
	 * Returns true only when the result is SUCCESS. Only non-recoverable codes are logged.
	 */
	public static boolean isPlayServicesAvailable(Context context) {
		boolean available = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
 		if (resultCode != ConnectionResult.SUCCESS) {
 			// Recoverable codes, such as a missing or outdated install, also return false but skip
 			// the warning.
 			if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Logger.logWarning("This device is not supported.");
 			}

 		} else {
 			available = true;
 		}
 		return available;   
 	}
}

/*
 * Stand-in for the Kakao sign-in SDK's log helper (not served by any registry): d writes a message to
 * the device log.
 */
package com.kakao.util.helper.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "KakaoSDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}

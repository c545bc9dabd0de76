/*
 * Stand-in for the Kakao sign-in SDK's log helper, under the name the sign-up screen calls it (not
 * served by any registry): b writes a message to the device log.
 */
package com.kakao.b.c.a;

import android.util.Log;

public final class a_2 {
    private static final String TAG = "KakaoSDK";

    private a_2() {
    }

    public static void b(String message) {
        Log.d(TAG, message);
    }
}

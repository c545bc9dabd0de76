/*
 * Stand-in for the Kakao sign-in SDK's application config (not served by any registry): what the app
 * tells the SDK about itself.
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Context;

public interface IApplicationConfig {
    /** The activity in front, or null; the login button opens the session for it. */
    Activity getTopActivity();

    Context getApplicationContext();
}

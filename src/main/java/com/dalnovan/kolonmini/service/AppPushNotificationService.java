package com.dalnovan.kolonmini.service;

import com.dalnovan.aspdealer.services.PushNotificationService;
import com.dalnovan.kolonmini.R;
import com.dalnovan.kolonmini.activities.IntroActivity;

/**
 * Notifications carry the app's name and open the intro screen, which starts the app as usual.
 */
public class AppPushNotificationService extends PushNotificationService {
    @Override
    public Class getTargetActivity() {
        return IntroActivity.class;
    }

    @Override
    public String getTitle() {
        return getString(R.string.app_name);
    }
}

/*
 * Login screen that registers itself as GlobalApplication's current activity on each resume, so
 * the Kakao adapter can report it as the top activity. It clears that reference when the base
 * class releases resources, and names SignUpActivity as the sign-up screen.
 */
package com.dalnovan.kolonmini.activities;

import android.app.Activity;
import android.os.Bundle;

import com.dalnovan.aspdealer.base_activities.BaseLoginActivity;
import com.dalnovan.kolonmini.GlobalApplication;
import com.dalnovan.kolonmini.R;

public class LoginActivity extends BaseLoginActivity {
    @Override
    public void releaseResources() {
        Activity currentActivity = GlobalApplication.getCurrentActivity();
        // Activity does not override equals, so this is an identity check. It clears the reference
        // only if this screen is still the one registered, and leaves alone any activity that
        // registered later.
        if (null != currentActivity && currentActivity.equals(this)) {
            GlobalApplication.setCurrentActivity(null);
        }
    }

    @Override
    public Class getSignUpActivityClass() {
        return SignUpActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Session setup runs after the layout is set.
        initSession();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Current Activity 저장
        GlobalApplication.setCurrentActivity(this);
    }
}

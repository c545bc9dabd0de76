/*
 * Stand-in for the Kakao sign-in SDK's login button view (not served by any registry): a click opens
 * the current Session, with the first auth type of the app's session config, for the app's top
 * activity (or the activity holding the button). The session then tells its callbacks.
 */
package com.kakao.usermgmt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kakao.auth.AuthType;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;

public class LoginButton extends FrameLayout {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        KakaoAdapter adapter = KakaoSDK.getAdapter();
        AuthType authType = AuthType.KAKAO_LOGIN_ALL;
        Activity activity = null;
        if (adapter != null) {
            AuthType[] authTypes = adapter.getSessionConfig().getAuthTypes();
            if (authTypes != null && authTypes.length > 0) {
                authType = authTypes[0];
            }
            activity = adapter.getApplicationConfig().getTopActivity();
        }
        if (activity == null) {
            activity = holdingActivity();
        }
        // Opening fails (the callbacks are told) before KakaoSDK.init or without an activity.
        Session.getCurrentSession().open(authType, activity);
        return true;
    }

    private Activity holdingActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

/*
 * Holds process-wide static references to the application object and to the activity in focus, and
 * initializes the Kakao SDK with an adapter that reads them back. onCreate stores the instance
 * before KakaoSDK.init, so getInstance already succeeds by the time the adapter's context getter
 * can be called. Activities update currentActivity themselves: LoginActivity sets it in onResume
 * and clears it on release. Both fields are volatile, so a write on one thread is seen by reads on
 * other threads.
 */
package com.dalnovan.kolonmini;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.lannorio.common.util.Logger;

/**
 * Global application context.
 */
public class GlobalApplication extends Application {
    /**
     * Non-null only between onCreate and onTerminate.
     */
    private static volatile GlobalApplication instance = null;
    /**
     * Null until an activity registers itself, and again after LoginActivity clears it.
     */
    private static volatile Activity currentActivity = null;

    /**
     *
     * @return 현재 포커스를 가진 액티비티
     */
    public static Activity getCurrentActivity() {
        // Logs an empty name instead of failing when no activity is set.
        Logger.logDebug("++ currentActivity : " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : ""));
        return currentActivity;
    }

    /**
     *
     * @param currentActivity 현재 포커스를 가진 액티비를 지정한다.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        GlobalApplication.currentActivity = currentActivity;
    }

    /**
     *
     * @return this application instance
     */
    public static GlobalApplication getInstance() {
        // Throws if called before onCreate has run or after onTerminate has cleared the instance.
        if( null == instance ) {
            throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Runs after instance is set, because the adapter's getApplicationContext depends on
        // getInstance.
        KakaoSDK.init(new KakaoSdkAdapter());
    }

    /**
     *  Application 이 종료될때 singleton 처리된 클래스들의 resource 를 반환해준다.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
    }

    /**
     * DefaultKakaoSDKAdapter 붙인다.
     * KakaoSDKAdapter 를 상속받아 필요한 config 를 설정한다.
     */
    public class KakaoSdkAdapter extends KakaoAdapter {

        /**
         * Application의 정보를 얻을 수 있는 instance를 얻는다.
         */
        @Override
        public IApplicationConfig getApplicationConfig() {
            return new IApplicationConfig() {
                @Override
                public Activity getTopActivity() {
                    // May return null; see currentActivity.
                    return GlobalApplication.getCurrentActivity();
                }

                @Override
                public Context getApplicationContext() {
                    return GlobalApplication.getInstance();
                }
            };
        }

        /**
         * Session Config에 대해서는 default값이 존재한다.
         * 필요한 상황에서만 override해서 사용하면 됨.
         * @return Session의 설정값.
         */
        @Override
        public ISessionConfig getSessionConfig() {
            return new ISessionConfig() {
                @Override
                public AuthType[] getAuthTypes() {
                    // A single auth type, returned as a new array on each call.
                    return new AuthType[] {AuthType.KAKAO_LOGIN_ALL};
                }

                @Override
                public boolean isUsingWebviewTimer() {
                    return false;
                }

                @Override
                public ApprovalType getApprovalType() {
                    return ApprovalType.INDIVIDUAL;
                }

                @Override
                public boolean isSaveFormData() {
                    return true;
                }
            };
        }
    }
}

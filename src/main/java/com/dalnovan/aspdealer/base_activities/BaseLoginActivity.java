/*
 * Runs a Kakao-account login for the subclass screen and then logs that account in to the app
 * server. A subclass sets its layout and calls initSession, which registers SessionCallback with
 * the shared Kakao session. When the session opens, the loading dialog goes up, requestUserInfo
 * fetches the Kakao profile, and loginWithProfile sends a member login whose reply is saved into
 * Preferences before the screen finishes. onActivityResult lets the session handle its own login
 * results first, and onDestroy removes the callback and clears the static currentActivity.
 */
package com.dalnovan.aspdealer.base_activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalnovan.aspdealer.R;
import com.dingdong.oasis.protocol.Request;
import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.lannorio.common.dialog.LoadingDialog;
import com.lannorio.common.network.RequestSender;
import com.lannorio.common.network.ResponseCallback;
import com.lannorio.common.toast.ToastUtil;
import com.lannorio.common.util.DeviceInfo;
import com.lannorio.common.util.Logger;
import com.lannorio.common.util.Preferences;

import java.util.Map;

/**
 * 로그인 화면 Activity
 */
public abstract class BaseLoginActivity extends AppCompatActivity {

    //세션 콜백 리스너
    private SessionCallback sessionCallback;
    /**
     * Assigned only by showProgress, so hideProgress assumes showProgress has already run; each
     * showProgress replaces the reference, so only the latest dialog can be dismissed.
     */
    private LoadingDialog progressDialog;
    /**
     * Set on every onResume to the subclass instance that resumed, and cleared when that instance
     * is destroyed.
     */
    protected static Activity currentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Call after setContentView, because the back button is looked up in the current layout; the
     * callback added here is removed again in onDestroy.
     */
    protected void initSession() {
        sessionCallback = new SessionCallback();
        Session.getCurrentSession().addCallback(sessionCallback);
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Runs from both onPause and onDestroy, so one instance can call it more than once and it must
     * tolerate repeat calls.
     */
    public abstract void releaseResources();

    /**
     * An inner class, so its handlers act directly on this activity (setContentView, finish,
     * showProgress).
     */
    private class SessionCallback implements ISessionCallback {
        /**
         * 로그인에 성공한 상태
         */
        @Override
        public void onSessionOpened() {
            Logger.log("onSessionOpened");
            // The dialog opened here stays up through the profile request and, on success, the
            // server login; every exit path of those callbacks dismisses it.
            showProgress();
            requestUserInfo();
        }

        /**
         * 로그인에 실패한 상태
         * @param exception 실패 원인, 없으면 null
         */
        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            if (exception != null) {
                Logger.logException(exception.getMessage(), exception);
            }
            // Setting the layout again replaces the views bound in initSession, so the back
            // button's listener is lost and has to be set again below.
            setContentView(R.layout.activity_login);


            findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * A new dialog on every call: a dismissed LoadingDialog cannot be shown again.
     */
    protected void showProgress() {
        progressDialog = new LoadingDialog(this, getString(R.string.loading_eng));
        progressDialog.show();
    }

    protected void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * The default only logs; subclasses override it to decide where a failed or closed session
     * leads.
     */
    protected void onLoginRedirect() {
        Logger.log("redirect LoginActivity");
    }

    /**
     * 프로필 사용자 정보 요청
     */
    protected void requestUserInfo() {
        // Routing: onFailure finishes on CLIENT_ERROR_CODE and otherwise redirects; onSessionClosed
        // redirects; onNotSignedUp opens getSignUpActivityClass() and finishes. onSuccess goes on to the
        // server login with the dialog still showing.
        UserManagement.requestMe(new MeResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                hideProgress();
                Logger.logDebug("failed to get user info. msg=" + errorResult);

                // The raw error code is mapped to Kakao's ErrorCode enum; only CLIENT_ERROR_CODE
                // closes the screen, and every other code goes to onLoginRedirect.
                ErrorCode result = ErrorCode.valueOf(errorResult.getErrorCode());
                if (result == ErrorCode.CLIENT_ERROR_CODE) {
                    finish();
                } else {
                    onLoginRedirect();
                }
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Logger.logWarning("onSessionClosed");
                hideProgress();
                onLoginRedirect();
            }

            @Override
            public void onNotSignedUp() {
                Logger.logWarning("onNotSignedUp");
                hideProgress();

                Intent i = new Intent(BaseLoginActivity.this, getSignUpActivityClass());
                startActivity(i);
                // Finishing takes this screen off the back stack, so pressing back from sign-up
                // does not return here.
                finish();
            }

            @Override
            public void onSuccess(UserProfile userProfile) {
                Logger.logDebug("UserProfile : " + userProfile);
                loginWithProfile(userProfile);
            }
        });
    }

    /**
     * Stores the member number and nick before the server call, so they remain stored even if the
     * server login fails. The dialog stays up until the reply arrives, whatever it says.
     */
    protected void loginWithProfile(UserProfile userProfile)
    {
        final Preferences prefs = new Preferences(this);
        // The numeric Kakao id is stored as its decimal text, for example 12345 becomes "12345",
        // the same form sent as kko_member_no below.
        prefs.setKkoMemberNo(String.valueOf(userProfile.getId()));
        // String.valueOf turns a null nickname into the text "null" instead of skipping the write.
        prefs.putString("nick", String.valueOf(userProfile.getNickname()));

        Request request = new Request();
        request.header.setDomain("kolon_mini");
        request.header.setService("member");
        request.header.setMethod("login");
        request.param.put("kko_member_no", String.valueOf(userProfile.getId()));

        // Only device_id is taken from the client info map and is passed on as it is.
        Map<String, Object> deviceInfo = DeviceInfo.getClientInfo(this);
        request.param.put("device_id",deviceInfo.get("device_id"));

        RequestSender.send(getApplicationContext(), request, new ResponseCallback() {
            @Override
            public void onResponse(Response response, Context context) {
                // Every reply dismisses the dialog. On a non-ok one, subCode 1 opens
                // getSignUpActivityClass() and finishes, and subCode 2 shows a fixed message and
                // finishes. Any other subCode shows the server message and keeps this screen open.
                if (response.header.getCode() != ResponseCode.ok) {
                    hideProgress();
                    if (response.header.getSubCode() == 1) {
                        Intent i = new Intent(BaseLoginActivity.this, getSignUpActivityClass());
                        startActivity(i);
                        finish();
                        return;
                    }
                    else if(response.header.getSubCode() == 2) //잘못된 접근
                    {
                        ToastUtil.show(getApplicationContext(), "잘못된 접근입니다. 다시 앱을 시작해주세요.");
                        finish();
                        return;
                    } else {
                        ToastUtil.show(getApplicationContext(), response.header.getMessage());
                        return;
                    }

                }

                // The server's nick overwrites the one saved from the profile above; a key missing
                // from data is stored as the text "null".
                prefs.setMemberNo(String.valueOf(response.data.get("member_no")));
                prefs.putString("nick", String.valueOf(response.data.get("nick")));
                prefs.putString("car_model",String.valueOf(response.data.get("car_model")));
                prefs.putString("car_year_tp",String.valueOf(response.data.get("car_year_tp")));
                prefs.putString("car_serial_no",String.valueOf(response.data.get("car_serial_no")));
                prefs.putString("push_yn",String.valueOf(response.data.get("push_yn")));

                hideProgress();
                ToastUtil.show(getApplicationContext(), "로그인되었습니다.");
                // Reached only on an ok reply, after all values are saved.
                finish();

            }
        });
    }


    /**
     * Target of the onNotSignedUp profile path and of a subCode 1 login reply.
     */
    public abstract  Class getSignUpActivityClass();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Kakao session consumes the results of its own login screens; only other results
        // reach the superclass.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            Logger.log("handleActivityResult true1");
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session.getCurrentSession().removeCallback(sessionCallback);
        // Cleared only if this instance is still the recorded one, so a newer instance that
        // resumed before this one was destroyed keeps its entry.
        if (currentActivity == this) {
            currentActivity = null;
        }

        releaseResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onPause() {
        // Resources are released before the superclass pause runs.
        releaseResources();
        super.onPause();
    }

}

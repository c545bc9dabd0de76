/*
 * Stand-in for the Kakao sign-in SDK's user management (not served by any registry): answers from the
 * device's one account (LocalAccount), with no network. Each call settles the account at once and
 * posts its answer to the main Looper, as the SDK answers asynchronously. Before KakaoSDK.init a call
 * fails with CLIENT_ERROR_CODE; with the session closed it answers onSessionClosed.
 * requestMe: the profile, or onNotSignedUp.
 * requestSignup: the account id, or a failure ALREADY_REGISTERED_USER_CODE.
 * requestUnlink: marks the account not signed up, closes the session, answers its id; onNotSignedUp if
 * not signed up.
 */
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.LocalAccount;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

import java.util.Map;

public final class UserManagement {
    private UserManagement() {
    }

    public static void requestMe(final MeResponseCallback callback) {
        if (!canCall(callback)) {
            return;
        }
        if (!LocalAccount.isSignedUp()) {
            answerNotSignedUp(callback);
            return;
        }
        final UserProfile profile = new UserProfile(LocalAccount.getId(), LocalAccount.getNickname());
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(profile);
            }
        });
    }

    /** Sign-up of the account; the properties are not kept, as nothing reads them. */
    public static void requestSignup(final ApiResponseCallback<Long> callback,
            Map<String, String> properties) {
        if (!canCall(callback)) {
            return;
        }
        synchronized (LocalAccount.class) {
            if (LocalAccount.isSignedUp()) {
                answerFailure(callback, ErrorCode.ALREADY_REGISTERED_USER_CODE, "already signed up");
                return;
            }
            LocalAccount.setSignedUp(true);
        }
        answerId(callback, LocalAccount.getId());
    }

    /** Unlink of the account. */
    public static void requestUnlink(final UnLinkResponseCallback callback) {
        if (!canCall(callback)) {
            return;
        }
        synchronized (LocalAccount.class) {
            if (!LocalAccount.isSignedUp()) {
                answerNotSignedUp(callback);
                return;
            }
            LocalAccount.setSignedUp(false);
        }
        Session.getCurrentSession().close();
        answerId(callback, LocalAccount.getId());
    }

    /** Answers the failure or the closed session that stops a call; true when the call may go on. */
    private static boolean canCall(final ApiResponseCallback<?> callback) {
        if (KakaoSDK.getAdapter() == null) {
            answerFailure(callback, ErrorCode.CLIENT_ERROR_CODE, "KakaoSDK.init has not run");
            return false;
        }
        if (!Session.getCurrentSession().isOpened()) {
            final ErrorResult errorResult = new ErrorResult(ErrorCode.SESSION_CLOSED_CODE, "session closed");
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSessionClosed(errorResult);
                }
            });
            return false;
        }
        return true;
    }

    private static void answerFailure(final ApiResponseCallback<?> callback, ErrorCode errorCode,
            String message) {
        final ErrorResult errorResult = new ErrorResult(errorCode, message);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorResult);
            }
        });
    }

    private static void answerNotSignedUp(final ApiResponseCallback<?> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onNotSignedUp();
            }
        });
    }

    private static void answerId(final ApiResponseCallback<Long> callback, final long id) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(Long.valueOf(id));
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}

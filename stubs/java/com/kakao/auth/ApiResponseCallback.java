/*
 * Stand-in for the Kakao sign-in SDK's response callback (not served by any registry). UserManagement
 * answers with exactly one of: onSuccess, onFailure, onSessionClosed, onNotSignedUp (account not
 * signed up).
 */
package com.kakao.auth;

import com.kakao.network.ErrorResult;

public abstract class ApiResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onSuccess(T result);
}

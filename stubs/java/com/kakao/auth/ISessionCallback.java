/*
 * Stand-in for the Kakao sign-in SDK's session callback (not served by any registry): told when a
 * session opens or fails to open.
 */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    /** @param exception the cause, or null */
    void onSessionOpenFailed(KakaoException exception);
}

/*
 * Stand-in for the Kakao sign-in SDK's session callback (not served by any registry): told when a
 * session opens or fails to open. a() and a(KakaoException) are the same two hooks under the names the
 * sign-up screen overrides; override one name of each pair.
 */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    default void onSessionOpened() {
        a();
    }

    /** @param exception the cause, or null */
    default void onSessionOpenFailed(KakaoException exception) {
        a(exception);
    }

    default void a() {
    }

    default void a(KakaoException exception) {
    }
}

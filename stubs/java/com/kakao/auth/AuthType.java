/*
 * Stand-in for the Kakao sign-in SDK's login type (not served by any registry): the way a session is
 * opened. Only the type the app asks for.
 */
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}

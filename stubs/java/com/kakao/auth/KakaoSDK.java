/*
 * Stand-in for the Kakao sign-in SDK's entry point (not served by any registry): keeps the app's
 * adapter. Until init has run, sessions fail to open and user management calls fail with
 * ErrorCode.CLIENT_ERROR_CODE.
 */
package com.kakao.auth;

public final class KakaoSDK {
    private static volatile KakaoAdapter adapter;

    private KakaoSDK() {
    }

    public static void init(KakaoAdapter kakaoAdapter) {
        if (kakaoAdapter == null) {
            throw new IllegalArgumentException("KakaoAdapter is null");
        }
        adapter = kakaoAdapter;
    }

    /** The adapter given to init, or null before init. */
    public static KakaoAdapter getAdapter() {
        return adapter;
    }
}

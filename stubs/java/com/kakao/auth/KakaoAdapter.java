/*
 * Stand-in for the Kakao sign-in SDK's adapter (not served by any registry): the app subclasses it to
 * hand its two configs to KakaoSDK.init.
 */
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract IApplicationConfig getApplicationConfig();

    public abstract ISessionConfig getSessionConfig();
}

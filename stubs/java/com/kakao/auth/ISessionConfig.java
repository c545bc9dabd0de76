/*
 * Stand-in for the Kakao sign-in SDK's session config (not served by any registry): the app's session
 * settings. A session is opened only with one of getAuthTypes().
 */
package com.kakao.auth;

public interface ISessionConfig {
    AuthType[] getAuthTypes();

    boolean isUsingWebviewTimer();

    ApprovalType getApprovalType();

    boolean isSaveFormData();
}

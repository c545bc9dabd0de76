/*
 * Stand-in for the Kakao sign-in SDK's error codes (not served by any registry). getErrorCode() is a
 * code's number (ErrorResult.getErrorCode()); valueOf(Integer) finds the code for a number (null if
 * none).
 */
package com.kakao.auth;

public enum ErrorCode {
    /** A call the SDK cannot make on this device: KakaoSDK.init has not run. */
    CLIENT_ERROR_CODE(-1),
    /** The session is not open. */
    SESSION_CLOSED_CODE(-2),
    /** Sign-up of an account that is already signed up. */
    ALREADY_REGISTERED_USER_CODE(-3);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public static ErrorCode valueOf(Integer code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return null;
    }
}

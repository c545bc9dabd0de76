/*
 * Stand-in for the Kakao sign-in SDK's error codes (not served by any registry). a() is a code's number
 * (ErrorResult.a()); a(Integer) and valueOf(int) find the code for a number (null if none).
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

    public int a() {
        return code;
    }

    public static ErrorCode valueOf(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return null;
    }

    public static ErrorCode a(Integer code) {
        return valueOf(code.intValue());
    }
}

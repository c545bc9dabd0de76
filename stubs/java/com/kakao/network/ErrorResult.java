/*
 * Stand-in for the Kakao sign-in SDK's error result (not served by any registry): why a call failed.
 * a() is the number of its ErrorCode.
 */
package com.kakao.network;

import com.kakao.auth.ErrorCode;

public class ErrorResult {
    private final ErrorCode errorCode;
    private final String message;

    public ErrorResult(ErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int a() {
        return errorCode.a();
    }

    @Override
    public String toString() {
        return "ErrorResult{errorCode=" + errorCode + "(" + errorCode.a() + "), message=" + message + "}";
    }
}

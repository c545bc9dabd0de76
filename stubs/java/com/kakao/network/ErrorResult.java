/*
 * Stand-in for the Kakao sign-in SDK's error result (not served by any registry): why a call failed.
 * getErrorCode() is the number of its ErrorCode.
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

    public int getErrorCode() {
        return errorCode.getErrorCode();
    }

    @Override
    public String toString() {
        return "ErrorResult{errorCode=" + errorCode + "(" + errorCode.getErrorCode() + "), message=" + message + "}";
    }
}

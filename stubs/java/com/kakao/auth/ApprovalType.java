/*
 * Stand-in for the Kakao sign-in SDK's approval type (not served by any registry): how the app's users
 * are approved. Only the type the app's session config names.
 */
package com.kakao.auth;

public enum ApprovalType {
    INDIVIDUAL
}

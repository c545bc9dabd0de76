/*
 * Part of the Kakao sign-in SDK stand-in, with no counterpart in the SDK: the one Kakao account on this
 * device, in memory (static). UserManagement answers from it. Tests set it with set / setSignedUp and
 * clear it with reset.
 */
package com.kakao.auth;

public final class LocalAccount {
    public static final long DEFAULT_ID = 1L;
    public static final String DEFAULT_NICKNAME = "user";

    private static long id = DEFAULT_ID;
    private static String nickname = DEFAULT_NICKNAME;
    private static boolean signedUp;

    private LocalAccount() {
    }

    /** Sets the account's id and nickname; whether it is signed up stays as it is. */
    public static synchronized void set(long accountId, String accountNickname) {
        id = accountId;
        nickname = accountNickname;
    }

    public static synchronized void setSignedUp(boolean accountSignedUp) {
        signedUp = accountSignedUp;
    }

    /**
     * Back to the default id and nickname, not signed up; closes the session and drops its callbacks.
     */
    public static void reset() {
        synchronized (LocalAccount.class) {
            id = DEFAULT_ID;
            nickname = DEFAULT_NICKNAME;
            signedUp = false;
        }
        Session.getCurrentSession().close();
        Session.getCurrentSession().clearCallbacks();
    }

    public static synchronized long getId() {
        return id;
    }

    public static synchronized String getNickname() {
        return nickname;
    }

    public static synchronized boolean isSignedUp() {
        return signedUp;
    }
}

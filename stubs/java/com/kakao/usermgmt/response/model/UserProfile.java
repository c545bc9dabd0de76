/*
 * Stand-in for the Kakao sign-in SDK's user profile (not served by any registry): the signed-up
 * account's profile. b() is the account id, a() its nickname.
 */
package com.kakao.usermgmt.response.model;

public class UserProfile {
    private final long id;
    private final String nickname;

    public UserProfile(long id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }

    public String a() {
        return nickname;
    }

    public long b() {
        return id;
    }

    @Override
    public String toString() {
        return "UserProfile{id=" + id + ", nickname=" + nickname + "}";
    }
}

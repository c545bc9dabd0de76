/*
 * Stand-in for the Kakao sign-in SDK's profile request callback (not served by any registry). The
 * profile arrives at a(UserProfile), which hands it on to onSuccess; override one of the two.
 */
package com.kakao.usermgmt.callback;

import com.kakao.auth.b_2;
import com.kakao.usermgmt.response.model.UserProfile;

public abstract class MeResponseCallback extends b_2<UserProfile> {
    @Override
    public void a(UserProfile userProfile) {
        onSuccess(userProfile);
    }

    public void onSuccess(UserProfile userProfile) {
    }
}

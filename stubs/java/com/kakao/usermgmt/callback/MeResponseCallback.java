/*
 * Stand-in for the Kakao sign-in SDK's profile request callback (not served by any registry): the
 * profile arrives at onSuccess.
 */
package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public abstract class MeResponseCallback extends ApiResponseCallback<UserProfile> {
}

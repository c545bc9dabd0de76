/*
 * Stand-in for the Kakao sign-in SDK's unlink callback (not served by any registry): success carries the
 * unlinked account's id.
 */
package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;

public abstract class UnLinkResponseCallback extends ApiResponseCallback<Long> {
}

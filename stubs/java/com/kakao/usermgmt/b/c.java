/*
 * Stand-in for the Kakao sign-in SDK's unlink callback, under the name the sign-up screen calls it (not
 * served by any registry): success carries the unlinked account's id.
 */
package com.kakao.usermgmt.b;

import com.kakao.auth.b_2;

public abstract class c extends b_2<Long> {
}

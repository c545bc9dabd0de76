/*
 * Stand-in for the Kakao sign-in SDK's response callback, under the name the sign-up screen calls it
 * (not served by any registry). UserManagement answers with exactly one of: a(result) success,
 * a(ErrorResult) failure, b(ErrorResult) session closed, a_() account not signed up.
 */
package com.kakao.auth;

import com.kakao.network.ErrorResult;

public abstract class b_2<T> {
    public abstract void a(ErrorResult errorResult);

    public abstract void b(ErrorResult errorResult);

    public abstract void a_();

    public abstract void a(T result);
}

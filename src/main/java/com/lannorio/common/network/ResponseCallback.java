/*
 * Receives a request's Response, or an error Response, together with the Context.
 */
package com.lannorio.common.network;

import android.content.Context;

import com.dingdong.oasis.protocol.Response;

public interface ResponseCallback {
    public void onResponse(Response response, Context context);
}

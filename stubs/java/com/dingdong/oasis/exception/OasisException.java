/*
 * Stand-in for the oasis protocol library's exception (not served by any registry): a failed call, carrying
 * the response that the caller hands to its callback.
 */
package com.dingdong.oasis.exception;

import com.dingdong.oasis.protocol.Response;
import com.dingdong.oasis.protocol.ResponseCode;

public class OasisException extends Exception {
    private final ResponseCode code;

    public OasisException(ResponseCode code, String message) {
        super(message);
        this.code = code;
    }

    public Response getErrorResponse() {
        Response response = new Response();
        response.header.setCode(code);
        response.header.setMessage(getMessage());
        return response;
    }
}

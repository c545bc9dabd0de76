/*
 * Stand-in for the oasis protocol library's response codes (not served by any registry): the codes the app
 * and the API server replacement (stubs/java/stubserver) use.
 */
package com.dingdong.oasis.protocol;

public enum ResponseCode {
    ok,
    network_error,
    invalid_parameter,
    unknown_method,
    fail
}

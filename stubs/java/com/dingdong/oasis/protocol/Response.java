/*
 * Stand-in for the oasis protocol library's response (not served by any registry): a header with the result
 * code, a sub code and a message, and the data map. RequestSender reads it from JSON with Jackson.
 */
package com.dingdong.oasis.protocol;

import java.util.HashMap;
import java.util.Map;

public class Response {
    public Header header = new Header();
    public Map<Object, Object> data = new HashMap<Object, Object>();

    public static class Header {
        private ResponseCode code = ResponseCode.ok;
        private int subCode;
        private String message;

        public ResponseCode getCode() {
            return code;
        }

        public void setCode(ResponseCode code) {
            this.code = code;
        }

        public int getSubCode() {
            return subCode;
        }

        public void setSubCode(int subCode) {
            this.subCode = subCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}

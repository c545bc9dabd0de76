/*
 * Stand-in for the oasis protocol library's request (not served by any registry): a header naming the call
 * (domain, service, method) and its parameters. RequestSender writes it as JSON with Jackson.
 */
package com.dingdong.oasis.protocol;

import java.util.HashMap;
import java.util.Map;

public class Request {
    public Header header = new Header();
    public Map<String, Object> param = new HashMap<String, Object>();

    public static class Header {
        private String domain;
        private String service;
        private String method;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }
}

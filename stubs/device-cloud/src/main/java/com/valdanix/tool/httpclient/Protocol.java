// Stand-in for the device cloud SDK's protocol choice: a small working replacement written for this project, not the maker's code.
package com.valdanix.tool.httpclient;

/** The scheme used to reach the device cloud. */
public enum Protocol {
    HTTP("http"), HTTPS("https");

    private final String scheme;

    Protocol(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }
}

// Stand-in for the device cloud SDK's default credential: a small working replacement written for this project, not the maker's code.
package com.valdanix.tool.httpclient.credential;

/** A fixed access key and secret. */
public class VtxDefaultCredential implements VtxCredential {
    private final String accessKey;
    private final String accessSecret;

    public VtxDefaultCredential(String accessKey, String accessSecret) {
        this.accessKey = accessKey;
        this.accessSecret = accessSecret;
    }

    @Override
    public String getAccessKey() {
        return accessKey;
    }

    @Override
    public String getAccessSecret() {
        return accessSecret;
    }
}

// Stand-in for the device cloud SDK's credential type: a small working replacement written for this project, not the maker's code.
package com.valdanix.tool.httpclient.credential;

/** An access key and the secret that signs requests made with it. */
public interface VtxCredential {
    String getAccessKey();

    String getAccessSecret();
}

// Stand-in for the device cloud SDK's HTTP client: a small working replacement written for this project, not the maker's code.
package com.valdanix.tool.httpclient;

import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.sign.VtxV1Signer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Sends signed HTTP requests to the device cloud. */
public class VtxHttpClient {
    private final VtxCredential credential;
    private final VtxV1Signer signer;
    private final Protocol protocol;
    private int readTimeoutMillis = 30000;

    public VtxHttpClient(VtxCredential credential, VtxV1Signer signer, Protocol protocol) {
        this.credential = credential;
        this.signer = signer;
        this.protocol = protocol;
    }

    /** Sends a signed request without body to host (e.g. "127.0.0.1:18090") + path + query. */
    public Response execute(String method, String host, String path, Map<String, String> query) throws IOException {
        StringBuilder url = new StringBuilder(protocol.getScheme()).append("://").append(host).append(path);
        char sep = '?';
        for (Map.Entry<String, String> e : query.entrySet()) {
            url.append(sep).append(VtxV1Signer.encode(e.getKey())).append('=').append(VtxV1Signer.encode(e.getValue()));
            sep = '&';
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(readTimeoutMillis);
            for (Map.Entry<String, String> h : signer.sign(credential, method, path, query).entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Response(status, readAll(in));
        } finally {
            conn.disconnect();
        }
    }

    public void setReadTimeoutMillis(int readTimeoutMillis) {
        this.readTimeoutMillis = readTimeoutMillis;
    }

    /** Reads a stream fully as UTF-8 and closes it; null gives "". */
    public static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** An HTTP status and the body text. */
    public static class Response {
        private final int status;
        private final String body;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public int getStatus() {
            return status;
        }

        public String getBody() {
            return body;
        }

        public boolean isSuccess() {
            return status >= 200 && status < 300;
        }
    }
}

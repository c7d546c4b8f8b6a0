// Stand-in for the device cloud SDK's request signer: a small working replacement written for this project, not the maker's code.
package com.valdanix.tool.httpclient.sign;

import com.valdanix.tool.httpclient.credential.VtxCredential;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request with HMAC-SHA256 (lower-case hex), keyed with the secret, over
 * {@link #canonical}: method, path, query sorted by name and a timestamp in epoch ms.
 * The signature travels in headers together with the access key and the timestamp.
 */
public class VtxV1Signer {
    public static final String HEADER_KEY = "X-Access-Key";
    public static final String HEADER_TIMESTAMP = "X-Timestamp";
    public static final String HEADER_SIGNATURE = "X-Signature";

    /** Returns the headers that sign the request, stamped with the current time. */
    public Map<String, String> sign(VtxCredential credential, String method, String path, Map<String, String> query) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put(HEADER_KEY, credential.getAccessKey());
        headers.put(HEADER_TIMESTAMP, timestamp);
        headers.put(HEADER_SIGNATURE, hmac(credential.getAccessSecret(), canonical(method, path, query, timestamp)));
        return headers;
    }

    /** Checks received header values against the expected credential; returns null when valid, else the reason. */
    public String verify(VtxCredential expected, String method, String path, Map<String, String> query,
                         String key, String timestamp, String signature) {
        if (key == null || timestamp == null || signature == null) {
            return "missing signature headers " + HEADER_KEY + ", " + HEADER_TIMESTAMP + ", " + HEADER_SIGNATURE;
        }
        if (!key.equals(expected.getAccessKey())) {
            return "unknown access key";
        }
        if (!timestamp.matches("\\d{1,19}")) {
            return "bad timestamp";
        }
        String want = hmac(expected.getAccessSecret(), canonical(method, path, query, timestamp));
        boolean same = MessageDigest.isEqual(want.getBytes(StandardCharsets.UTF_8),
                signature.toLowerCase().getBytes(StandardCharsets.UTF_8));
        return same ? null : "bad signature";
    }

    /** The signed text: METHOD, path, url-encoded query sorted by name, timestamp; one per line. */
    public static String canonical(String method, String path, Map<String, String> query, String timestamp) {
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            q.append(q.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return method.toUpperCase() + "\n" + path + "\n" + q + "\n" + timestamp;
    }

    /** URL-encodes a query name or value as UTF-8 (null as empty). */
    public static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the video open platform: a small working replacement written for this project, not the platform's code.
package com.valdanix.stub.ys;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * In-memory stand-in for the camera platform's open API at {@code https://open.ys7.com/api/lapp/...}, reached
 * through a local CONNECT proxy so the callers' fixed URLs need no change. Clients run with
 * {@code -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<proxy port>} and the generated trust store
 * ({@link #jvmFlags()}). Answers POSTs with the envelope {@code {"code":"200","msg":...,"data":...}};
 * errors: 10001 missing/bad parameter, 10002 bad access token, 10005 wrong app key or secret,
 * 20002 unknown device or channel.
 */
public final class YsOpenServer {
    public static final String HOST = "open.ys7.com";
    public static final int DEFAULT_PROXY_PORT = 18091;
    public static final String DEFAULT_APP_KEY = "stub-ys-app-key";
    public static final String DEFAULT_APP_SECRET = "stub-ys-app-secret";
    public static final String DEFAULT_DIR = "target/ys-open";
    /** serial:channelNo:channelName, comma separated. */
    public static final String DEFAULT_CAMERAS = "STUB0000001:1:Gate east,STUB0000002:1:Gate west,"
            + "STUB0000003:1:Workshop,STUB0000004:2:Stockyard,STUB0000005:1:Office roof";
    /** Password of the generated key and trust stores (local throwaway files). */
    public static final String PASSWORD = "ys-open-stub";
    public static final long TOKEN_TTL_MS = 7L * 24 * 3600 * 1000;

    private static final String API = "/api/lapp/";
    private static final String TOKEN = API + "token/get", LIST = API + "camera/list",
            LIVE = API + "v2/live/address/get", PTZ_START = API + "device/ptz/start", PTZ_STOP = API + "device/ptz/stop";
    private static final String LIVE_HOST = "live.ys-open.test";
    /**
     * Live addresses are built from these patterns on LIVE_HOST, so they name no stream that can
     * be played, whereas the platform returns addresses of real streams.
     */
    private static final String[] STREAM_URLS = {"ezopen://%s/%s.live", "https://%s/hls/%s.m3u8",
            "rtmp://%s/live/%s", "https://%s/flv/%s.flv"};

    private final String appKey, appSecret;
    private final File trustStore, pem;
    private final Map<String, JSONObject> cameras = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Integer> moving = new HashMap<>();
    private final HttpsServer https;
    private final ConnectProxy proxy;

    private YsOpenServer(int proxyPort, int httpsPort, String appKey, String appSecret, File dir, String cameraSpec)
            throws Exception {
        this.appKey = appKey;
        this.appSecret = appSecret;
        for (String spec : cameraSpec.split(",")) {
            String[] p = spec.trim().split(":", 3);
            if (p.length != 3) {
                throw new IllegalArgumentException("camera must be serial:channelNo:channelName, got " + spec);
            }
            String serial = p[0].trim();
            int ch = Integer.parseInt(p[1].trim());
            // Every camera reports status 1 and the same fixed fields, whereas the platform
            // reports each device's actual state.
            cameras.put(serial + ":" + ch, obj("deviceSerial", serial, "channelNo", ch, "channelName", p[2].trim(),
                    "status", 1, "isShared", "0", "picUrl", "https://" + LIVE_HOST + "/pic/" + serial + "/" + ch + ".jpg",
                    "isEncrypt", 0, "videoLevel", "2", "permission", 0));
        }
        trustStore = new File(dir, "ys-open-truststore.p12").getAbsoluteFile();
        pem = new File(dir, "ys-open.pem").getAbsoluteFile();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dir, "ys-open-keystore.p12"), trustStore, pem)));
        https.createContext("/", this::handle);
        https.start();
        try {
            proxy = new ConnectProxy(proxyPort, HOST + ":443", https.getAddress().getPort());
        } catch (IOException e) {
            https.stop(0);
            throw e;
        }
    }

    /**
     * Starts the stand-in. Ports may be 0 (a free one); keys are made in dir if absent; cameraSpec is
     * serial:channelNo:channelName,... or null for {@link #DEFAULT_CAMERAS}.
     */
    public static YsOpenServer start(int proxyPort, int httpsPort, String appKey, String appSecret, File dir,
                                     String cameraSpec) throws Exception {
        return new YsOpenServer(proxyPort, httpsPort, appKey, appSecret, dir,
                cameraSpec == null ? DEFAULT_CAMERAS : cameraSpec);
    }

    /**
     * Options, each --name=value (defaults): --proxy-port=18091 --https-port=0 --app-key=stub-ys-app-key
     * --app-secret=stub-ys-app-secret --dir=target/ys-open --cameras={@link #DEFAULT_CAMERAS}.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (String a : args) {
            o.put(a.substring(2, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        }
        YsOpenServer s = start(Integer.parseInt(o.getOrDefault("proxy-port", "" + DEFAULT_PROXY_PORT)),
                Integer.parseInt(o.getOrDefault("https-port", "0")), o.getOrDefault("app-key", DEFAULT_APP_KEY),
                o.getOrDefault("app-secret", DEFAULT_APP_SECRET), new File(o.getOrDefault("dir", DEFAULT_DIR)),
                o.get("cameras"));
        System.out.println("video open platform stand-in: CONNECT proxy 127.0.0.1:" + s.getProxyPort()
                + " -> https://" + HOST);
        System.out.println("trust store: " + s.getTrustStore() + " (PKCS12), password: " + s.getTrustStorePassword());
        System.out.println("certificate (PEM, for curl --cacert): " + s.pem);
        System.out.println("app key: " + s.appKey + ", app secret: " + s.appSecret + ", cameras: " + s.cameras.keySet());
    }

    public int getProxyPort() {
        return proxy.getPort();
    }

    /** Absolute path of the PKCS12 trust store holding the stand-in's certificate. */
    public String getTrustStore() {
        return trustStore.getPath();
    }

    public String getTrustStorePassword() {
        return PASSWORD;
    }

    /** Direction a device channel is currently moving in (set by ptz/start, cleared by ptz/stop), or null. */
    public synchronized Integer getDirection(String deviceSerial, int channelNo) {
        return moving.get(deviceSerial + ":" + channelNo);
    }

    public void stop() {
        proxy.stop();
        https.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            JSONObject r;
            int status = 200;
            if (!"POST".equals(ex.getRequestMethod())) {
                status = 405;
                r = env("405", "only POST is supported", null);
            } else {
                try {
                    r = answer(path, query(ex.getRequestURI().getRawQuery()));
                } catch (Fail f) {
                    r = env(f.code, f.getMessage(), null);
                }
                if (r == null) {
                    status = 404;
                    r = env("404", "no such API: " + path, null);
                }
            }
            byte[] bytes = JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    /** The answer envelope for one API call, or null for an unknown path. */
    private JSONObject answer(String path, Map<String, String> q) {
        long now = System.currentTimeMillis();
        if (TOKEN.equals(path)) {
            String key = need(q, "appKey"), secret = need(q, "appSecret");
            if (!key.equals(appKey) || !secret.equals(appSecret)) {
                throw new Fail("10005", "appKey or appSecret is wrong");
            }
            String token = "stub." + UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, now + TOKEN_TTL_MS);
            return ok(obj("accessToken", token, "expireTime", now + TOKEN_TTL_MS));
        }
        if (!Arrays.asList(LIST, LIVE, PTZ_START, PTZ_STOP).contains(path)) {
            return null;
        }
        Long expires = tokens.get(q.get("accessToken"));
        if (expires == null || expires < now) {
            throw new Fail("10002", "accessToken is missing, unknown or expired");
        }
        if (LIST.equals(path)) {
            int page = num(q, "pageStart", 0), size = Math.min(num(q, "pageSize", 10), 50);
            if (page < 0 || size < 1) {
                throw new Fail("10001", "pageStart must be 0 or more and pageSize 1 or more");
            }
            List<JSONObject> all = new ArrayList<>(cameras.values());
            int from = (int) Math.min((long) page * size, all.size());
            return ok(new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        }
        String serial = need(q, "deviceSerial");
        int ch = num(q, "channelNo", LIVE.equals(path) ? 1 : null);
        if (!cameras.containsKey(serial + ":" + ch)) {
            boolean device = cameras.keySet().stream().anyMatch(k -> k.startsWith(serial + ":"));
            throw new Fail("20002", device ? "device " + serial + " has no channel " + ch
                    : "device " + serial + " does not exist");
        }
        if (LIVE.equals(path)) {
            int protocol = num(q, "protocol", 1), seconds = num(q, "expireTime", 86400);
            String stream = serial + "/" + ch;
            return ok(obj("id", UUID.randomUUID().toString().replace("-", ""),
                    "url", String.format(STREAM_URLS[protocol - 1], LIVE_HOST, stream),
                    "expireTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now + seconds * 1000L))));
        }
        // PTZ calls only record or clear the direction in memory for getDirection, and no camera
        // moves, whereas the platform drives the device.
        boolean start = PTZ_START.equals(path);
        int direction = num(q, "direction", start ? null : 0);
        if (start) {
            moving.put(serial + ":" + ch, direction);
        } else {
            moving.remove(serial + ":" + ch);
        }
        return ok(null);
    }

    /** A parameter that must be present and non-empty (10001 otherwise). */
    private static String need(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) {
            throw new Fail("10001", "parameter " + name + " is required");
        }
        return v;
    }

    /** An integer parameter; def is used when absent, and null def makes it required. */
    private static int num(Map<String, String> q, String name, Integer def) {
        String v = q.get(name);
        if (def != null && (v == null || v.isEmpty())) {
            return def;
        }
        try {
            return Integer.parseInt(need(q, name).trim());
        } catch (NumberFormatException e) {
            throw new Fail("10001", "parameter " + name + " must be a whole number");
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static JSONObject ok(Object data) {
        return env("200", "Operation succeeded", data);
    }

    private static JSONObject env(String code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /**
     * Makes the key pair and trust store with the JDK's keytool if absent, and loads the key store. The
     * certificate also names 127.0.0.1: the device cloud stand-in serves HTTPS with the same key store.
     */
    private static SSLContext sslContext(File keyStore, File trust, File pem) throws Exception {
        if (!keyStore.exists() || !trust.exists() || !pem.exists()) {
            File dir = pem.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            for (File f : new File[] {keyStore, trust, pem}) {
                f.delete();
            }
            String store = "-storetype PKCS12 -storepass " + PASSWORD + " -alias ys-open";
            keytool("-genkeypair -keyalg RSA -keysize 2048 -validity 3650 -keypass " + PASSWORD + " " + store,
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + ",ip:127.0.0.1", "-keystore", keyStore.getPath());
            keytool("-exportcert -rfc " + store, "-keystore", keyStore.getPath(), "-file", pem.getPath());
            keytool("-importcert -noprompt " + store, "-keystore", trust.getPath(), "-file", pem.getPath());
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Runs keytool with the space-separated options plus the extra arguments (which may hold spaces). */
    private static void keytool(String options, String... more) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        cmd.addAll(Arrays.asList(options.split(" ")));
        cmd.addAll(Arrays.asList(more));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try (InputStream in = p.getInputStream()) {
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
            }
        }
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + cmd.get(1) + ": " + out.toString("UTF-8"));
        }
    }

    /** An API error answered as the envelope with this code. */
    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}

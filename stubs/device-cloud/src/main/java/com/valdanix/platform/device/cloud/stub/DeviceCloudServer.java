// Stand-in for the device cloud service: a small working replacement written for this project, not the maker's code.
package com.valdanix.platform.device.cloud.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.sdk.DeviceDataClient;
import com.valdanix.platform.dss.dto.CodeValue;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.GroupData;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.credential.VtxDefaultCredential;
import com.valdanix.tool.httpclient.sign.VtxV1Signer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

/**
 * A small device cloud kept in memory, served over HTTPS with the key store of the JVM's standard
 * properties (javax.net.ssl.keyStore, javax.net.ssl.keyStorePassword). POST /dss/data stores one
 * reading (unsigned); GET /dss/history/page answers signed history queries from what was stored.
 * Run: {@code java -Djavax.net.ssl.keyStore=... -cp device-cloud.jar:fastjson.jar ...DeviceCloudServer [port [key [secret]]]}.
 */
public class DeviceCloudServer {
    public static final String DATA_PATH = "/dss/data";
    public static final int DEFAULT_PORT = 18090;
    public static final String DEFAULT_KEY = "stub-access-key";
    public static final String DEFAULT_SECRET = "stub-access-secret";

    private final HttpsServer server;
    private final VtxCredential credential;
    private final VtxV1Signer signer = new VtxV1Signer();
    private final Map<String, List<GroupData>> readings = new HashMap<>();

    private DeviceCloudServer(int port, String key, String secret) throws IOException {
        credential = new VtxDefaultCredential(key, secret);
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        try {
            server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0 = a free one) accepting requests signed with key and secret. */
    public static DeviceCloudServer start(int port, String key, String secret) throws IOException {
        return new DeviceCloudServer(port, key, secret);
    }

    /** Arguments: port key secret, each optional. */
    public static void main(String[] args) throws IOException {
        DeviceCloudServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                args.length > 1 ? args[1] : DEFAULT_KEY, args.length > 2 ? args[2] : DEFAULT_SECRET);
        System.out.println("device cloud stand-in listening on port " + s.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores one reading of a device, as POST /dss/data does. */
    public synchronized void store(String deviceCode, GroupData reading) {
        readings.computeIfAbsent(deviceCode, k -> new ArrayList<>()).add(reading);
    }

    /** A device's readings in [start, end] holding only the given codes (all when codes is null), newest first. */
    public synchronized List<GroupData> find(String deviceCode, Set<String> codes, long start, long end) {
        List<GroupData> found = new ArrayList<>();
        for (GroupData g : readings.getOrDefault(deviceCode, new ArrayList<>())) {
            List<CodeValue> kept = new ArrayList<>();
            for (CodeValue v : g.getValues() == null ? new ArrayList<CodeValue>() : g.getValues()) {
                if (v != null && (codes == null || codes.contains(v.getFactorCode()))) {
                    kept.add(v);
                }
            }
            if (g.getDatetime() >= start && g.getDatetime() <= end && !kept.isEmpty()) {
                found.add(new GroupData(g.getDatetime(), kept));
            }
        }
        found.sort(Comparator.comparingLong(GroupData::getDatetime).reversed());
        return found;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (DATA_PATH.equals(path) && "POST".equals(method)) {
                postData(ex);
            } else if (DeviceDataClient.HISTORY_PATH.equals(path) && "GET".equals(method)) {
                history(ex);
            } else {
                answer(ex, 404, Result.fail("no such endpoint: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            answer(ex, 400, Result.fail("bad request: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private void postData(HttpExchange ex) throws IOException {
        JSONObject body = JSON.parseObject(VtxHttpClient.readAll(ex.getRequestBody()));
        String deviceCode = body == null ? null : body.getString("deviceCode");
        Long datetime = body == null ? null : body.getLong("datetime");
        if (deviceCode == null || deviceCode.isEmpty() || datetime == null) {
            answer(ex, 400, Result.fail("deviceCode and datetime are required"));
            return;
        }
        JSONArray values = body.getJSONArray("values");
        store(deviceCode, new GroupData(datetime,
                values == null ? new ArrayList<>() : values.toJavaList(CodeValue.class)));
        answer(ex, 200, Result.ok(null));
    }

    private void history(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String denied = signer.verify(credential, "GET", ex.getRequestURI().getPath(), q,
                ex.getRequestHeaders().getFirst(VtxV1Signer.HEADER_KEY),
                ex.getRequestHeaders().getFirst(VtxV1Signer.HEADER_TIMESTAMP),
                ex.getRequestHeaders().getFirst(VtxV1Signer.HEADER_SIGNATURE));
        if (denied != null) {
            answer(ex, 401, Result.fail(denied));
            return;
        }
        String deviceCode = q.get("deviceCode");
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int pageSize = Integer.parseInt(q.getOrDefault("pageSize", "10"));
        if (deviceCode == null || page < 1 || pageSize < 1) {
            answer(ex, 400, Result.fail("deviceCode is required; page and pageSize start at 1"));
            return;
        }
        String factorCodes = q.get("factorCodes");
        Set<String> codes = factorCodes == null ? null : new HashSet<>(Arrays.asList(factorCodes.split(",")));
        List<GroupData> found = find(deviceCode, codes, Long.parseLong(q.getOrDefault("start", "" + Long.MIN_VALUE)),
                Long.parseLong(q.getOrDefault("end", "" + Long.MAX_VALUE)));
        long from = Math.min((long) (page - 1) * pageSize, found.size());
        List<GroupData> data = found.subList((int) from, (int) Math.min(from + pageSize, found.size()));
        answer(ex, 200, Result.ok(new DeviceHistoryPageData(found.size(), new ArrayList<>(data))));
    }

    private static Map<String, String> query(String raw) throws IOException {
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

    private static void answer(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

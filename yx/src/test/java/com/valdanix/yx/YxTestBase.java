package com.valdanix.yx;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.platform.device.cloud.stub.DeviceCloudServer;
import com.valdanix.stub.ys.YsOpenServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Starts the program as its README does, on a free port, with its own database, a Redis database of
 * its own (yx.test.redis-db, default 1) and the video platform and device cloud stand-ins in-process,
 * the device cloud on HTTPS with the video platform's key and trust store; both databases are dropped
 * or flushed when the tests end. Requests go over HTTP under /yx like a client's.
 */
@SpringBootTest(classes = YxApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
public abstract class YxTestBase {

    /**
     * A random eight-character suffix keeps runs that share one server out of each other's schema.
     */
    protected static final String DB = "yx_test_" + UUID.randomUUID().toString().substring(0, 8);

    protected static final int REDIS_DB = Integer.getInteger("yx.test.redis-db", 1);

    /**
     * The probe socket is closed again so the program can bind this port under DEFINED_PORT.
     */
    protected static final int PORT = freePort();

    /**
     * Static fields start in the order written, so the platform sets the JVM's SSL properties
     * before the device cloud starts on HTTPS, and REDIS_DB and DB are set before startCloud reads
     * them.
     */
    protected static final YsOpenServer PLATFORM = startPlatform();

    protected static final DeviceCloudServer CLOUD = startCloud();

    private static String session;

    static {
        // Each request carries only the cookie it names: hutool's global cookie store would hand a
        // later login (or an "anonymous" request) a session taken earlier.
        HttpRequest.closeCookie();
    }

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        registry.add("server.port", () -> PORT);
        // createDatabaseIfNotExist creates this run's database on first connection.
        registry.add("spring.datasource.url", () -> "jdbc:mariadb://127.0.0.1:3306/" + DB + "?createDatabaseIfNotExist=true");
        registry.add("spring.redis.database", () -> REDIS_DB);
        registry.add("device.cloud.host", () -> "127.0.0.1:" + CLOUD.getPort());
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static YsOpenServer startPlatform() {
        try {
            File dir = new File("target/ys-open");
            YsOpenServer platform = YsOpenServer.start(0, 0, "stub-ys-app-key", "stub-ys-app-secret", dir,
                    "CAM001:1:Gate,CAM002:1:Yard,CAM003:2:Roof");
            // The JVM's default SSL context reads these properties once, on first use, so they
            // must be set before any HTTPS connection is made.
            System.setProperty("javax.net.ssl.keyStore", new File(dir, "ys-open-keystore.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.keyStorePassword", platform.getTrustStorePassword());
            System.setProperty("javax.net.ssl.trustStore", platform.getTrustStore());
            System.setProperty("javax.net.ssl.trustStorePassword", platform.getTrustStorePassword());
            Runtime.getRuntime().addShutdownHook(new Thread(platform::stop));
            return platform;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static DeviceCloudServer startCloud() {
        try {
            // Clears whatever an earlier run left in this Redis database before the program
            // starts.
            flushRedis();
            DeviceCloudServer server = DeviceCloudServer.start(0, DeviceCloudServer.DEFAULT_KEY, DeviceCloudServer.DEFAULT_SECRET);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                server.stop();
                flushRedis();
                sql("DROP DATABASE IF EXISTS " + DB);
            }));
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void flushRedis() {
        try (Socket socket = new Socket("127.0.0.1", 6379); OutputStream out = socket.getOutputStream()) {
            // Redis accepts plain inline commands; SELECT makes FLUSHDB act only on REDIS_DB.
            out.write(("SELECT " + REDIS_DB + "\r\nFLUSHDB\r\nQUIT\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Waits for a reply so the socket stays open until Redis has read the commands.
            socket.getInputStream().read(new byte[64]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one statement in the test database (or on the server, for DROP DATABASE). */
    protected static void sql(String statement) {
        // Connects with no database for DROP DATABASE, since the test database may not exist by
        // then.
        String database = statement.startsWith("DROP DATABASE") ? "" : DB;
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database, "root", "");
             Statement st = connection.createStatement()) {
            st.execute(statement);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static String url(String path) {
        return "http://127.0.0.1:" + PORT + "/yx" + path;
    }

    /** Logs in as the seeded admin once and returns the session cookie. */
    protected static String session() {
        // One login serves every test in the JVM.
        if (session == null) {
            session = "JSESSIONID=" + JSON.parseObject(login("admin", "123456").body()).getJSONObject("data").getString("token");
        }
        return session;
    }

    protected static HttpResponse login(String username, String password) {
        return HttpRequest.post(url("/login")).form("username", username).form("password", password).execute();
    }

    /** Names and values in turn, as a query's parameters or a request's body; times as ISO text. */
    protected static JSONObject map(Object... pairs) {
        JSONObject map = new JSONObject();
        // Pairs must alternate String name and value; an odd count or a non-String name throws.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1] instanceof LocalDateTime ? pairs[i + 1].toString() : pairs[i + 1]);
        }
        return map;
    }

    /** The data of an answer that must have succeeded. */
    protected static Object ok(JSONObject result) {
        assertEquals(200, result.getIntValue("code"), result.toJSONString());
        return result.get("data");
    }

    protected static JSONObject get(String path, Map<String, Object> params) {
        return JSON.parseObject(HttpRequest.get(url(path)).form(params).cookie(session()).execute().body());
    }

    protected static JSONObject post(String path, Object body) {
        return JSON.parseObject(postRaw(path, body).body());
    }

    protected static HttpResponse postRaw(String path, Object body) {
        return HttpRequest.post(url(path)).cookie(session()).contentType("application/json")
                .body(body instanceof String ? (String) body : JSON.toJSONString(body)).execute();
    }
}

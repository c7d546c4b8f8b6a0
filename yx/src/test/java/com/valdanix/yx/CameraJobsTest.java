/*
 * Checks the camera endpoints end to end against the video platform, reached through a local
 * CONNECT proxy. A static setup points the JVM's https proxy properties at that proxy before any
 * test runs. The tests then call the /camera endpoints and check both the answers and what
 * PLATFORM recorded, such as the PTZ direction held for each camera and channel.
 */
package com.valdanix.yx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.yx.camera.YSTokenService;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The camera jobs through the video platform stand-in, reached as start.sh reaches it: a CONNECT
 * proxy and a trust store set with the JVM's standard properties.
 */
class CameraJobsTest extends YxTestBase {

    @Resource
    private YSTokenService ysTokenService;

    /**
     * Static, as JUnit requires for BeforeAll under the default per-method lifecycle; the
     * properties hold for the whole JVM.
     */
    @BeforeAll
    static void useProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(PLATFORM.getProxyPort()));
    }

    private static JSONObject camera(String path, Object... params) {
        // GET on a /camera path, with the given name-value pairs as parameters.
        return get("/camera/" + path, map(params));
    }

    @Test
    void listPagesTheCamerasWithOneToken() {
        // Pages of two: page 0 holds CAM001 and one more camera, and page 1 holds only CAM003 on
        // channel 2.
        JSONArray first = camera("list", "pageStart", 0, "pageSize", 2).getJSONArray("data");
        // Taken between the two list calls; it is still equal after the second call, so that call
        // did not replace the token.
        String token = ysTokenService.getToken();
        JSONArray second = camera("list", "pageStart", 1, "pageSize", 2).getJSONArray("data");
        assertEquals("CAM001", first.getJSONObject(0).getString("deviceSerial"));
        assertEquals(2, first.size());
        assertEquals("CAM003", second.getJSONObject(0).getString("deviceSerial"));
        assertEquals(2, second.getJSONObject(0).getIntValue("channelNo"));
        assertEquals(1, second.size());
        assertEquals(token, ysTokenService.getToken());
    }

    @Test
    void playAddressOfAKnownCameraAndRefusalOfAnUnknownOne() {
        JSONObject address = camera("play_address", "deviceSerial", "CAM002", "channelNo", 1);
        assertTrue(address.getBooleanValue("success"));
        assertTrue(address.getJSONObject("data").getString("url").contains("CAM002"));
        JSONObject unknown = camera("play_address", "deviceSerial", "NOSUCH", "channelNo", 1);
        // An unknown serial gets a non-200 code with a non-empty message.
        assertNotEquals("200", unknown.getString("code"));
        assertTrue(unknown.getString("msg").length() > 0);
    }

    @Test
    void ptzStartsAndStopsAMove() {
        assertEquals("200", camera("ptz_start", "deviceSerial", "CAM003", "channelNo", 2, "direction", 3).getString("code"));
        // The start leaves direction 3 recorded for CAM003 channel 2, and the stop clears it.
        assertEquals(3, PLATFORM.getDirection("CAM003", 2));
        assertEquals("200", camera("ptz_stop", "deviceSerial", "CAM003", "channelNo", 2, "direction", 3).getString("code"));
        assertEquals(null, PLATFORM.getDirection("CAM003", 2));
    }
}

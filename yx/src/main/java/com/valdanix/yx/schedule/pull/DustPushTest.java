/*
 * Generates a simulated dust-sensor reading once a minute and posts it as JSON to this
 * application's own receiving endpoint, but only when the test.message.push property is true. The
 * message carries a fixed deviceId and deviceType 1, plus a fieldData map of random values, each
 * drawn from its own range. The HTTP response is written to the log.
 */
package com.valdanix.yx.schedule.pull;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class DustPushTest {
    private static final Logger log = LoggerFactory.getLogger(DustPushTest.class);

    @Value("${server.port}")
    private String port;

    /**
     * If this is null or false, push() returns at once and sends nothing.
     */
    @Value("${test.message.push}")
    private Boolean push;

    /**
     * Runs at second 0 of every minute.
     */
    @Scheduled(cron = "0 */1 * * * ?")
    public void push() {
        if (null == push || !push) {
            return;
        }

        Map<String, Object> message = new HashMap<>();
        message.put("deviceId", "ZXQX19080001");
        message.put("deviceType", 1);
        Map<String, Object> fieldData = new HashMap<>();

        double dustMin = 1;
        double dustMax = 5;
        // nextDouble() is in [0, 1), so dust lies in [1, 5); for example, 0.5 gives 1 + 0.5 × 4 =
        // 3.0. The other readings below use the same min + r × (max − min) form.
        double dust = dustMin + (new Random().nextDouble() * (dustMax - dustMin));
        fieldData.put("DUST", dust);

        double noiseMin = 10;
        double noiseMax = 100;
        double noise = noiseMin + (new Random().nextDouble() * (noiseMax - noiseMin));
        fieldData.put("NOISE", noise);

        double tMin = 10;
        double tMax = 50;
        double t = tMin + (new Random().nextDouble() * (tMax - tMin));
        fieldData.put("T", t);

        double rhMin = 50;
        double rhMax = 80;
        double rh = rhMin + (new Random().nextDouble() * (rhMax - rhMin));
        fieldData.put("RH", rh);

        double speedMin = 0;
        double speedMax = 17;
        double speed = speedMin + (new Random().nextDouble() * (speedMax - speedMin));
        fieldData.put("SPEED", speed);

        String[] windirs = new String[]{"0", "1", "2", "3", "4", "5", "6", "7"};
        // nextInt(8) returns an index from 0 to 7, which matches the eight entries, so the value
        // is one of these strings.
        fieldData.put("WINDIR", windirs[new Random().nextInt(8)]);

        double pressureMin = 80;
        double pressureMax = 110;
        double pressure = pressureMin + (new Random().nextDouble() * (pressureMax - pressureMin));
        fieldData.put("PRESSURE", pressure);

        message.put("fieldData", fieldData);

        String body = JSON.toJSONString(message);

        // Targets localhost on the configured server.port, so the request reaches this same
        // running application.
        String receiveDustPostUrl = String.format("http://localhost:%s/yx/dts/acs/push/sheyue", port);
        // Sends the JSON body with a 5000 ms timeout and logs the response body returned by the
        // endpoint.
        log.info("扬尘DUST测试数据发送：{}", HttpUtil.post(receiveDustPostUrl, body, 5000));
    }
}

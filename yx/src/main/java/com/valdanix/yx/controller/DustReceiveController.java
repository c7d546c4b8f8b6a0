/*
 * Receives pushed real-time dust readings as a raw JSON body. It maps the device code and six
 * factor fields into an insert DTO and hands that DTO to DustRecordService. A message without a
 * device ID or without fieldData is logged and answered with a failure Result, and nothing is
 * stored.
 */
package com.valdanix.yx.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.pull.DustRecordInsertDTO;
import com.valdanix.yx.service.DustRecordService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "扬尘-实时数据接收")
@RestController
@RequestMapping("/")
public class DustReceiveController {

    private static final Logger log = LoggerFactory.getLogger(DustReceiveController.class);

    @Resource
    private DustRecordService dustRecordService;

    /**
     * {
     *   "date": "1535248900000",
     *   "deviceId": "2018111700003",
     *   "fieldData": {
     *     "DUST": 13.90,// 扬尘  pm2.5
     *     "NOISE": 20.10,// 噪声
     *     "T": 26.1,// 温度
     *     "RH": 72,// 湿度
     *     "SPEED": 0.0,// 风速
     *     "WINDIR": "东南"// 风向
     *   },
     *   "seq": 340,
     *   "type": "1"
     * }
     */
    @PostMapping("/dts/acs/push/sheyue")
    @ApiOperation("接受奢越扬尘实时数据推送")
    public Result onMessage(@RequestBody String message) {
        // The body is already a String, so toJSONString logs it as a quoted, escaped JSON string
        // rather than as the original object.
        log.info("收到扬尘数据：{}", JSON.toJSONString(message));
        JSONObject obj = JSONObject.parseObject(message);

        String date = obj.getString("date");
        String deviceCode = obj.getString("deviceId");
        if (StringUtils.isBlank(deviceCode)) {
            log.warn("收到的消息没有设备ID，抛弃");
            return Result.fail();
        }
        if (null == obj.get("fieldData")) {
            log.warn("收到的消息没有内容fieldData，抛弃");
            return Result.fail();
        }
        JSONObject fieldData = obj.getJSONObject("fieldData");

        DustRecordInsertDTO dto = new DustRecordInsertDTO();
        dto.setDeviceCode(deviceCode);
        // fastjson's getDouble returns null for an absent key, so a message missing one factor
        // still stores the others.
        dto.setDust(fieldData.getDouble("DUST"));
        dto.setNoise(fieldData.getDouble("NOISE"));
        dto.setTemperature(fieldData.getDouble("T"));
        dto.setHumidity(fieldData.getDouble("RH"));
        dto.setWindSpeed(fieldData.getDouble("SPEED"));
        dto.setWindDirection(fieldData.getString("WINDIR"));
        // Arrival time is the fallback. The pushed epoch-milliseconds value replaces it when
        // present, and a non-numeric value makes Long.valueOf throw.
        dto.setDataTime(LocalDateTime.now());
        if (StringUtils.isNotBlank(date)) {
            // CTT resolves through ZoneId.SHORT_IDS to Asia/Shanghai, so the sample value
            // 1535248900000 becomes the matching UTC+8 wall-clock time.
            dto.setDataTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.valueOf(date)), ZoneId.of("CTT", ZoneId.SHORT_IDS)));
        }

        dustRecordService.insert(dto);

        return Result.success();
    }
}

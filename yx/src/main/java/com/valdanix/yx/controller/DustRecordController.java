/*
 * Exposes real-time dust data. An insert endpoint accepts pushed readings as a generic map and
 * stores them through DustRecordService. Three read endpoints return that service's Result
 * unchanged: the latest record of one device, the latest record of every device, and one device's
 * recent records. The insert endpoint returns nothing, so a rejected message is dropped without
 * any reply.
 */
package com.valdanix.yx.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.pull.DustRecordInsertDTO;
import com.valdanix.yx.service.DustRecordService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "扬尘-实时记录")
@RestController
@RequestMapping("/dustRecord")
public class DustRecordController {
    private static final Logger log = LoggerFactory.getLogger(DustRecordController.class);

    @Resource
    private DustRecordService dustRecordService;


    @ApiOperation("对外接口，接收推送的数据")
    @PostMapping("/insert")
    public void insert(@RequestBody Map<String, Object> param) {
        log.info("收到扬尘数据：{}", JSON.toJSONString(param));
        // A numeric deviceId such as 2018111700003 is turned into its decimal text; an absent one
        // becomes "" and the request is dropped as blank.
        String deviceCode = String.valueOf(param.get("deviceId") == null ? "" : param.get("deviceId"));
        if (StringUtils.isBlank(deviceCode)) {
            return;
        }
        if (null == param.get("fieldData")) {
            return;
        }
        // fieldData arrives as whatever map Spring built, so it is re-serialised and parsed into a
        // JSONObject to reuse fastjson's typed getters.
        JSONObject fieldData = JSON.parseObject(JSON.toJSONString(param.get("fieldData")));

        DustRecordInsertDTO dto = new DustRecordInsertDTO();
        dto.setDeviceCode(deviceCode);
        dto.setDust(fieldData.getDouble("DUST"));
        dto.setNoise(fieldData.getDouble("NOISE"));
        dto.setTemperature(fieldData.getDouble("T"));
        dto.setHumidity(fieldData.getDouble("RH"));
        dto.setWindSpeed(fieldData.getDouble("SPEED"));
        dto.setWindDirection(fieldData.getString("WINDIR"));
        // Unlike the push receiver, this path also reads PRESSURE and never sets dataTime: the insert
        // then takes the arrival time.
        dto.setPressure(fieldData.getDouble("PRESSURE"));

        dustRecordService.insert(dto);
    }

    /**
     * Returns the service's Result as is; deviceId is required, and both the lookup and the case
     * of a device with no data are left to DustRecordService.
     */
    @ApiOperation("实时数据，最新的一条")
    @GetMapping("/latest")
    public Result<DustRecordDTO> latest(@RequestParam Integer deviceId) {
        return dustRecordService.latest(deviceId);
    }

    @ApiOperation("所有设备实时数据，最新的一条")
    @GetMapping("/latestAll")
    public Result<List<DustRecordDTO>> latestAll() {
        return dustRecordService.latestAll();
    }

    @ApiOperation("实时数据-各设备各因子10分钟内的实时数据")
    @GetMapping("/recent")
    public Result<List<DustRecordDTO>> recent(@RequestParam Integer deviceId) {
        return dustRecordService.recent(deviceId);
    }
}

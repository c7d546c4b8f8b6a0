/*
 * Exposes real-time odor readings by passing each request to OdorRecordService and returning its
 * Result unchanged. It serves the newest record of one device, the newest record of every device,
 * and one device's recent records. It stores nothing and validates nothing itself.
 */
package com.valdanix.yx.controller;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.service.OdorRecordService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "恶臭实时记录")
@RestController
@RequestMapping("/odorRecord")
public class OdorRecordController {

    @Resource
    private OdorRecordService odorRecordService;

    @ApiOperation("恶臭各设备的实时数据，最新的一条")
    @GetMapping("/latest")
    public Result<OdorRecordDTO> latest(@RequestParam Integer deviceId) {
        return odorRecordService.latest(deviceId);
    }

    @ApiOperation("恶臭各设备的实时数据，最新的一条")
    @GetMapping("/latestAll")
    public Result<List<OdorRecordDTO>> latestAll() {
        return odorRecordService.latestAll();
    }

    @ApiOperation("实时数据-恶臭各设备各因子10分钟内的实时数据")
    @GetMapping("/recent")
    public Result<List<OdorRecordDTO>> recent(@RequestParam Integer deviceId) {
        return odorRecordService.recent(deviceId);
    }

}

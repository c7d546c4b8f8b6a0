/*
 * Exposes device management over POST endpoints with JSON bodies: an unpaged list, a paged query,
 * create, update and a bulk delete. Each handler passes its body to DeviceService and returns the
 * service's Result unchanged. list and page take the same DeviceParam, and create and update take
 * the same DeviceDTO.
 */
package com.valdanix.yx.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.DeviceDTO;
import com.valdanix.yx.dto.param.DeviceParam;
import com.valdanix.yx.service.DeviceService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "设备")
@RestController
@RequestMapping("/device")
public class DeviceController {

    @Resource
    private DeviceService deviceService;

    @PostMapping("/list")
    @ApiOperation("列表")
    public Result<List<DeviceDTO>> list(@RequestBody DeviceParam deviceParam){
        return deviceService.list(deviceParam);
    }

    @PostMapping("/page")
    @ApiOperation("分页")
    public Result<IPage<DeviceDTO>> page(@RequestBody DeviceParam deviceParam) {
        return deviceService.page(deviceParam);
    }

    @PostMapping("/create")
    @ApiOperation("创建")
    public Result<Integer> create(@RequestBody DeviceDTO deviceDTO) {
        return deviceService.create(deviceDTO);
    }

    @PostMapping("/update")
    @ApiOperation("更新")
    public Result<Integer> update(@RequestBody DeviceDTO deviceDTO) {
        return deviceService.update(deviceDTO);
    }

    @PostMapping("/delete")
    @ApiOperation("删除")
    public Result<Integer> delete(@RequestBody List<Integer> ids){
        return deviceService.delete(ids);
    }
}

/*
 * Exposes alarm settings over POST endpoints that take JSON bodies: a paged query, a combined
 * save-or-update, and a bulk delete. Each handler passes its body to AlarmSettingService and
 * returns the Result it gives back, so all rules and validation live in the service.
 */
package com.valdanix.yx.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.AlarmSettingDTO;
import com.valdanix.yx.dto.param.AlarmSettingParam;
import com.valdanix.yx.entity.AlarmSetting;
import com.valdanix.yx.service.AlarmSettingService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "报警设置")
@RestController
@RequestMapping("/alarmSetting")
public class AlarmSettingController {

    @Resource
    private AlarmSettingService alarmSettingService;

    @PostMapping("/page")
    @ApiOperation("分页")
    public Result<IPage<AlarmSettingDTO>> page(@RequestBody AlarmSettingParam alarmSettingParam) {
        return alarmSettingService.page(alarmSettingParam);
    }


    @PostMapping("/saveAndUpdate")
    @ApiOperation("创建")
    public Result<Integer> saveAndUpdate(@RequestBody AlarmSetting alarmSetting) {
        return alarmSettingService.saveAndUpdate(alarmSetting);
    }

    @PostMapping("/delete")
    @ApiOperation("删除")
    public Result<Integer> delete(@RequestBody List<Integer> ids){
        return alarmSettingService.delete(ids);
    }
}

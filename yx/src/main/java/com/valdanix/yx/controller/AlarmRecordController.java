/*
 * Exposes the alarm history as a paged query. The single POST endpoint reads its filter and paging
 * values from the JSON body and hands them to AlarmRecordService, returning the service's Result
 * unchanged.
 */
package com.valdanix.yx.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.AlarmRecordDTO;
import com.valdanix.yx.dto.param.AlarmRecordParam;
import com.valdanix.yx.service.AlarmRecordService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "报警历史")
@RestController
@RequestMapping("/alarmRecord")
public class AlarmRecordController {

    @Resource
    private AlarmRecordService alarmRecordService;

    @PostMapping("/page")
    @ApiOperation("分页")
    public Result<IPage<AlarmRecordDTO>> page(@RequestBody AlarmRecordParam alarmRecordParam) {
        return alarmRecordService.page(alarmRecordParam);
    }
}

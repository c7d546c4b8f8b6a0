/*
 * Feeds the rose diagram charts: pollutant values by wind direction, the wind direction
 * distribution, and scatter points. Every endpoint takes a start, an end and a time type as
 * request parameters, binds enum names to OdorFactorEnum and TimeTypeEnum, and hands them
 * unchanged to the rose diagram service. No device id is passed to any of them.
 */
package com.valdanix.yx.controller;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.commom.enums.TimeTypeEnum;
import com.valdanix.yx.dto.others.OdorWindDirectionMaxDTO;
import com.valdanix.yx.service.RoseDiagramService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "玫瑰图")
@RestController
@RequestMapping("/roseDiagram")
public class RoseDiagramController {

    @Resource
    private RoseDiagramService roseDiagramService;

    @ApiOperation("污染物玫瑰图")
    @PostMapping("/pollutant")
    public Result<List<OdorWindDirectionMaxDTO>> pollutant(@RequestParam OdorFactorEnum factor,
                                                           @RequestParam LocalDateTime start, @RequestParam LocalDateTime end,
                                                           @RequestParam TimeTypeEnum type) {
        return roseDiagramService.pollutant(factor, start, end, type);
    }

    @ApiOperation("风向玫瑰图")
    @PostMapping("/direction")
    public Result<Map<String, Object>> direction(@RequestParam LocalDateTime start,
                                                 @RequestParam LocalDateTime end, @RequestParam TimeTypeEnum type) {
        return roseDiagramService.direction(start, end, type);
    }

    @ApiOperation("散点坐标图")
    @PostMapping("/points")
    public Result points(@RequestParam(required = false) OdorFactorEnum factor,
                         @RequestParam LocalDateTime start, @RequestParam LocalDateTime end,
                         @RequestParam TimeTypeEnum type) {
        return roseDiagramService.points(factor, start, end, type);
    }


}

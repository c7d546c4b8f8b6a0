/*
 * Exposes two odor analysis endpoints for one device over a time window: classification share and
 * exceedance ranking. Each takes the device id, start and end as request parameters and passes
 * them unchanged to the analysis service, returning that service's Result as is.
 */
package com.valdanix.yx.controller;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.others.CountFactorDTO;
import com.valdanix.yx.dto.others.OdorFactorDTO;
import com.valdanix.yx.service.OtherAnalysisService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "其它分析")
@RestController
@RequestMapping("/otherAnalysis")
public class OtherAnalysisController {

    @Resource
    private OtherAnalysisService otherAnalysisService;

    @ApiOperation("分类占比")
    @PostMapping("/classify")
    public Result<OdorFactorDTO> classify(@RequestParam Integer deviceId, @RequestParam LocalDateTime start,
                                          @RequestParam LocalDateTime end) {
        return otherAnalysisService.classify(deviceId, start, end);
    }

    @ApiOperation("超标排序")
    @PostMapping("/excess")
    public Result<CountFactorDTO> excess(@RequestParam Integer deviceId, @RequestParam LocalDateTime start,
                                         @RequestParam LocalDateTime end) {
        return otherAnalysisService.excess(deviceId, start, end);
    }

}

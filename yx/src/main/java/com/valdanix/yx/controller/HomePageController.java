/*
 * Backs the home page dashboard: OU rankings and daily statistics, seven-day series for odor and
 * dust devices, online status and the dust average. Every endpoint delegates to HomePageService
 * and returns its Result unchanged. The controller holds no state and does no validation of its
 * own.
 */
package com.valdanix.yx.controller;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.DustFactorEnum;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.dto.HomepageWeekDTO;
import com.valdanix.yx.entity.OdorDay;
import com.valdanix.yx.service.HomePageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "首页")
@RestController
@RequestMapping("/homepage")
public class HomePageController {

    @Resource
    private HomePageService homePageService;

    @ApiOperation("OU值近30天排名")
    @GetMapping("/ouMonth")
    public Result<List<OdorDay>> ouMonth() {
        return homePageService.ouMonth();
    }

    @ApiOperation("恶臭设备近七天数据")
    @GetMapping("/odorWeek")
    public Result<List<HomepageWeekDTO>> odorWeek(@RequestParam OdorFactorEnum factor) {
        return homePageService.odorWeek(factor);
    }

    @ApiOperation("扬尘设备近七天数据")
    @GetMapping("/dustWeek")
    public Result<List<HomepageWeekDTO>> dustWeek(@RequestParam DustFactorEnum factor) {
        return homePageService.dustWeek(factor);
    }

    @ApiOperation("OU值一天内最大、最小、平均值")
    @GetMapping("/ouDay")
    public Result<Map<String, Double>> ouDay() {
        return homePageService.ouDay();
    }

    @ApiOperation("恶臭、扬尘设备在线、离线情况")
    @GetMapping("/online")
    public Result<Map<String, Object>> online() {
        return homePageService.online();
    }

    @ApiOperation("所有扬尘设备实时数据平均值")
    @GetMapping("/dustAvg")
    public Result<Map<String, Object>> dustAvg() {
        return homePageService.dustAvg();
    }
}

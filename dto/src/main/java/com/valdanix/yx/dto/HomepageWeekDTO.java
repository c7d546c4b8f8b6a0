/*
 * One point of the seven-day series. factor carries an enum constant's name as plain text, and
 * value is that day's average.
 */
package com.valdanix.yx.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * 首页 - 近一周某因子的日均值（每天一条）。
 */
@Data
public class HomepageWeekDTO {
    @ApiModelProperty("因子（枚举常量名）")
    private String factor;

    @ApiModelProperty("数据时间（当天）")
    private LocalDateTime dataTime;

    @ApiModelProperty("日均值")
    private Double value;
}

/*
 * One time-and-value point; value is a boxed Double and may be null where no reading exists.
 */
package com.valdanix.yx.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * 趋势对比 - 单因子曲线上的一个数据点。
 */
@Data
public class TrendSingleDataDTO {
    @ApiModelProperty("数据时间")
    private LocalDateTime dataTime;

    @ApiModelProperty("因子值")
    private Double value;
}

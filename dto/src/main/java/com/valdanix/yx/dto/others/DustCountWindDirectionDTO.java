/*
 * One bucket of a wind-rose count: a direction's text and how many records had it.
 */
package com.valdanix.yx.dto.others;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 时间范围内某一风向出现的次数（玫瑰图）。
 */
@Data
public class DustCountWindDirectionDTO {
    @ApiModelProperty("风向")
    private String windDirection;

    @ApiModelProperty("出现次数")
    private Integer count;
}

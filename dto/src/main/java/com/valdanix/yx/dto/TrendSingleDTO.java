/*
 * One device's curve for a single odor factor. It pairs the device's id and name with the
 * OdorFactorEnum constant and its list of TrendSingleDataDTO points.
 */
package com.valdanix.yx.dto;

import com.valdanix.yx.commom.enums.OdorFactorEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

/**
 * 趋势对比 - 单因子：一台设备的一条曲线。
 */
@Data
public class TrendSingleDTO {
    @ApiModelProperty("设备id")
    private Integer deviceId;

    @ApiModelProperty("设备名称")
    private String deviceName;

    @ApiModelProperty("因子")
    private OdorFactorEnum factor;

    @ApiModelProperty("数据点（按时间升序）")
    private List<TrendSingleDataDTO> datas;
}

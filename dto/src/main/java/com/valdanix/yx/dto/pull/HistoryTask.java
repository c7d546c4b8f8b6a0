/*
 * Pull job for one device over a window given in epoch milliseconds. Equality comes from @Data and
 * spans all six fields, so a changed name or code on a stored task makes it a different member.
 */
package com.valdanix.yx.dto.pull;

import com.valdanix.yx.commom.enums.DeviceTypeEnum;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 历史数据拉取任务（Redis 有序集合成员，按值删除，故只含字段、不加派生 getter）。
 */
@Data
public class HistoryTask implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "设备id")
    private Integer deviceId;

    @ApiModelProperty(value = "设备编码")
    private String code;

    @ApiModelProperty(value = "设备名称")
    private String name;

    @ApiModelProperty(value = "设备类型")
    private DeviceTypeEnum type;

    @ApiModelProperty(value = "开始时间（毫秒时间戳）")
    private Long startTime;

    @ApiModelProperty(value = "结束时间（毫秒时间戳）")
    private Long endTime;
}

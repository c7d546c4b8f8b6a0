/*
 * Carries one alarm row to the client. It has every alarm_record column, with factorType and type
 * kept as enums, plus three display strings. Nothing in the class derives those strings, so
 * whoever builds the object must set deviceName, factorTypeName and typeName explicitly.
 */
package com.valdanix.yx.dto;

import com.valdanix.yx.commom.enums.AlarmFactorTypeEnum;
import com.valdanix.yx.commom.enums.FactorStateEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * 报警记录：AlarmRecord 的全部字段，另加设备名称与因子、超标状态的中文名称。
 */
@Data
public class AlarmRecordDTO {
    private Integer id;

    @ApiModelProperty("设备id")
    private Integer deviceId;

    @ApiModelProperty("设备名称")
    private String deviceName;

    @ApiModelProperty("因子类型 （恶臭 + 扬尘 的因子类型）")
    private AlarmFactorTypeEnum factorType;

    @ApiModelProperty("因子类型名称")
    private String factorTypeName;

    @ApiModelProperty("因子单位")
    private String factorUnit;

    @ApiModelProperty("当前值")
    private Double current;

    /**
     * typeName is not computed from type, so the two must be set together or they drift apart.
     */
    @ApiModelProperty("超标状态（高于上限、低于下限）")
    private FactorStateEnum type;

    @ApiModelProperty("超标状态名称")
    private String typeName;

    @ApiModelProperty("上限值")
    private Double upper;

    @ApiModelProperty("下限值")
    private Double lower;

    @ApiModelProperty("报警时间")
    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}

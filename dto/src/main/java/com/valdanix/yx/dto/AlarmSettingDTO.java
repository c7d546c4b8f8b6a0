/*
 * Carries one alarm threshold setting: a factor type with its display name and unit, plus upper
 * and lower bounds. Lombok's @Data generates the getters, setters, equals, hashCode and toString.
 */
package com.valdanix.yx.dto;

import com.valdanix.yx.commom.enums.AlarmFactorTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.time.LocalDateTime;

@Data
public class AlarmSettingDTO {
    private Integer id;

    @ApiModelProperty("因子类型 （恶臭 + 扬尘 的因子类型）")
    private AlarmFactorTypeEnum factorType;

    @ApiModelProperty("因子类型名称")
    private String factorTypeName;

    @ApiModelProperty("因子单位 （和因子类型直接关联）")
    private String factorUnit;

    @ApiModelProperty("上限值")
    private Double upper;

    @ApiModelProperty("下限值")
    private Double lower;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}

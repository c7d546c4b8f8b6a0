/*
 * MyBatis-Plus entity for alarm_record. Each row holds the device, the factor and its unit, the
 * measured value, the bounds in force and which side was crossed. @Builder needs the all-args
 * constructor, and the no-args constructor lets the mapper create instances by reflection. Because
 * upper and lower are columns of this table, each alarm keeps its own bounds regardless of later
 * edits to alarm_setting rows.
 */
package com.valdanix.yx.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valdanix.yx.commom.enums.AlarmFactorTypeEnum;
import com.valdanix.yx.commom.enums.FactorStateEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 告警记录表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("alarm_record")
@ApiModel(value = "AlarmRecord对象", description = "告警记录表")
public class AlarmRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * AUTO leaves id null on a built object and lets the database assign it. MyBatis-Plus then
     * writes the generated key back into the object after insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "设备id")
    @TableField(value = "device_id")
    private Integer deviceId;

    /**
     * The JPA annotation declares storage by constant name, so renaming an AlarmFactorTypeEnum
     * constant would leave existing rows unmatched.
     */
    @ApiModelProperty(value = "因子类型")
    @Enumerated(EnumType.STRING)
    @TableField(value = "factor_type")
    private AlarmFactorTypeEnum factorType;

    @ApiModelProperty(value = "因子单位")
    @TableField(value = "factor_unit")
    private String factorUnit;

    @ApiModelProperty(value = "当前值")
    @TableField(value = "current")
    private Double current;

    @ApiModelProperty(value = "超标类型：高于上限、低于下限")
    @Enumerated(EnumType.STRING)
    @TableField(value = "type")
    private FactorStateEnum type;

    @ApiModelProperty(value = "上限")
    @TableField(value = "upper")
    private Double upper;

    @ApiModelProperty(value = "下限")
    @TableField(value = "lower")
    private Double lower;

    /**
     * Marked for automatic fill on insert, so callers need not set it; updateTime below is
     * refilled on every update too.
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}

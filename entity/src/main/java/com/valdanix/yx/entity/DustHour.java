/*
 * Hourly dust summary for one device, using the same factor columns as the five-minute and day
 * tables. Each numeric factor carries a FactorStateEnum breach column, and wind direction is plain
 * text. dataTime is the row's own time, mirrored into integer year, month, day and hour columns.
 * DustReportParam pages over this entity.
 */
package com.valdanix.yx.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valdanix.yx.commom.enums.FactorStateEnum;
import com.valdanix.yx.commom.enums.RecordStatusEnum;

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
 * 扬尘记录表（小时汇总表）
 */
@TableName("dust_hour")
@ApiModel(value = "DustHour对象", description = "扬尘记录表（小时汇总表）")
@AllArgsConstructor
@Builder
@Data
@NoArgsConstructor
public class DustHour implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Database-generated key; leave it null when building a row to insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "设备id")
    @TableField(value = "device_id")
    private Integer deviceId;

    @ApiModelProperty(value = "扬尘")
    @TableField(value = "dust")
    private Double dust;

    /**
     * Each state column pairs with the value above it, so both must be written together to stay
     * consistent.
     */
    @ApiModelProperty(value = "扬尘超标状态（高于上限、低于下限、不超标）")
    @Enumerated(EnumType.STRING)
    @TableField(value = "dust_state")
    private FactorStateEnum dustState;

    @ApiModelProperty(value = "噪音")
    @TableField(value = "noise")
    private Double noise;

    @ApiModelProperty(value = "噪音超标状态（高于上限、低于下限、不超标）")
    @Enumerated(EnumType.STRING)
    @TableField(value = "noise_state")
    private FactorStateEnum noiseState;

    @ApiModelProperty(value = "温度")
    @TableField(value = "temperature")
    private Double temperature;

    @ApiModelProperty(value = "温度超标状态（高于上限、低于下限、不超标）")
    @Enumerated(EnumType.STRING)
    @TableField(value = "temperature_state")
    private FactorStateEnum temperatureState;

    @ApiModelProperty(value = "湿度")
    @TableField(value = "humidity")
    private Double humidity;

    @ApiModelProperty(value = "湿度超标状态（高于上限、低于下限、不超标）")
    @Enumerated(EnumType.STRING)
    @TableField(value = "humidity_state")
    private FactorStateEnum humidityState;

    @ApiModelProperty(value = "风速")
    @TableField(value = "wind_speed")
    private Double windSpeed;

    @ApiModelProperty(value = "风速超标状态（高于上限、低于下限、不超标）")
    @Enumerated(EnumType.STRING)
    @TableField(value = "wind_speed_state")
    private FactorStateEnum windSpeedState;

    /**
     * Kept as text with no state column, so no breach state is recorded for wind direction.
     */
    @ApiModelProperty(value = "风向")
    @TableField(value = "wind_direction")
    private String windDirection;

    /**
     * Declared as stored by constant name, so renaming a RecordStatusEnum constant would break
     * reads of existing rows.
     */
    @ApiModelProperty(value = "当前状态：原始、作废、审核")
    @Enumerated(EnumType.STRING)
    @TableField(value = "status")
    private RecordStatusEnum status;

    @ApiModelProperty(value = "数据自带的时间，作为实际的时间")
    @TableField(value = "data_time")
    private LocalDateTime dataTime;

    /**
     * These columns must mirror dataTime, so set them together with it.
     */
    @ApiModelProperty(value = "dataTime的年")
    @TableField(value = "year")
    private Integer year;

    @ApiModelProperty(value = "dataTime的月")
    @TableField(value = "month")
    private Integer month;

    @ApiModelProperty(value = "dataTime的天")
    @TableField(value = "day")
    private Integer day;

    /**
     * For example, a dataTime of 09:00 gives hour 9.
     */
    @ApiModelProperty(value = "dataTime的小时")
    @TableField(value = "hour")
    private Integer hour;

    /**
     * Filled automatically on insert; updateTime below is refilled on every update too.
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

}

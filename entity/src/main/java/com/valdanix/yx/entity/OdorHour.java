/*
 * Entity for the odor_hour table, holding one hourly odor record per device with eight compound
 * readings, an OU value, wind data and a review status. Each reading is paired with its own
 * exceedance-state field, and the time is stored both as dataTime and as separate year, month, day
 * and hour columns. Lombok generates the accessors, builder and constructors, and MyBatis-Plus
 * maps each field to the column named in its TableField.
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
 * The builder needs an all-args constructor, which is declared explicitly here because adding
 * NoArgsConstructor stops Lombok generating one implicitly.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@TableName("odor_hour")
@ApiModel(value = "OdorHour对象", description = "恶臭记录表（小时汇总表）")
public class OdorHour implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so id stays null when a row is
     * built and is filled from the generated key after insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty("设备id")
    @TableField("device_id")
    private Integer deviceId;

    /**
     * Readings are nullable Double objects, so a missing value stays null rather than becoming 0.
     */
    @ApiModelProperty("硫化氢")
    @TableField("h2s")
    private Double h2s;

    @ApiModelProperty("氨气")
    @TableField("nh3")
    private Double nh3;

    @ApiModelProperty("三甲胺")
    @TableField("tma")
    private Double tma;

    @ApiModelProperty("二硫化碳")
    @TableField("cs2")
    private Double cs2;

    @ApiModelProperty("甲硫醇")
    @TableField("ch4s")
    private Double ch4s;

    @ApiModelProperty("苯乙烯")
    @TableField("c8h8")
    private Double c8h8;

    @ApiModelProperty("甲硫醚")
    @TableField("c2h6s")
    private Double c2h6s;

    @ApiModelProperty("二甲二硫醚")
    @TableField("c2h6s2")
    private Double c2h6s2;

    @ApiModelProperty("OU")
    @TableField("ou")
    private Double ou;

    @ApiModelProperty("当前状态：原始、作废、审核")
    @Enumerated(EnumType.STRING)
    @TableField(value = "status")
    private RecordStatusEnum status;

    /**
     * Nothing in this class derives the year, month, day and hour fields from dataTime, so whoever
     * sets dataTime must set them to match. For example, a dataTime of 14:30 on the 5th of a month
     * needs day 5 and hour 14.
     */
    @ApiModelProperty("数据自带的时间，作为实际的时间")
    @TableField(value = "data_time")
    private LocalDateTime dataTime;

    @ApiModelProperty("dataTime的年")
    @TableField(value = "year")
    private Integer year;

    @ApiModelProperty("dataTime的月")
    @TableField(value = "month")
    private Integer month;

    @ApiModelProperty("dataTime的天")
    @TableField(value = "day")
    private Integer day;

    @ApiModelProperty("dataTime的小时")
    @TableField(value = "hour")
    private Integer hour;

    /**
     * FieldFill.INSERT marks this field for MyBatis-Plus auto-fill only on insert, while
     * updateTime's INSERT_UPDATE is filled on both insert and update.
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @ApiModelProperty("风速")
    @TableField(value = "wind_speed")
    private Double windSpeed;

    @ApiModelProperty("风向")
    @TableField(value = "wind_direction")
    private String windDirection;

    /**
     * Each reading above and OU has its own state field stored in a matching _state column, and
     * this class never computes the state from the reading.
     */
    @ApiModelProperty("硫化氢超标状态")
    @Enumerated(EnumType.STRING)
    @TableField(value = "h2s_state")
    private FactorStateEnum h2sState;

    @ApiModelProperty("氨气超标状态")
    @Enumerated(EnumType.STRING)
    @TableField(value = "nh3_state")
    private FactorStateEnum nh3State;

    @ApiModelProperty("三甲胺超标状态")
    @Enumerated(EnumType.STRING)
    @TableField(value = "tma_state")
    private FactorStateEnum tmaState;

    @ApiModelProperty("二硫化碳超标状态")
    @Enumerated(EnumType.STRING)
    @TableField(value = "cs2_state")
    private FactorStateEnum cs2State;

    @ApiModelProperty("甲硫醇超标状态")
    @Enumerated(EnumType.STRING)
    @TableField(value = "ch4s_state")
    private FactorStateEnum ch4sState;

    @ApiModelProperty("苯乙烯超标状态")
    @Enumerated(EnumType.STRING)
    @TableField(value = "c8h8_state")
    private FactorStateEnum c8h8State;

    @ApiModelProperty("甲硫醚超标状态")
    @Enumerated(EnumType.STRING)
    @TableField(value = "c2h6s_state")
    private FactorStateEnum c2h6sState;

    @ApiModelProperty("二甲二硫醚超标状态")
    @Enumerated(EnumType.STRING)
    @TableField(value = "c2h6s2_state")
    private FactorStateEnum c2h6s2State;

    @ApiModelProperty("OU超标状态")
    @Enumerated(EnumType.STRING)
    @TableField(value = "ou_state")
    private FactorStateEnum ouState;

}

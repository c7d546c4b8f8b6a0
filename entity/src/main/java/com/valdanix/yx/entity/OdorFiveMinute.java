/*
 * Maps one row of the odor_five_minute table through MyBatis-Plus, holding one device's readings
 * for a five-minute slot. Each odor factor and OU has a numeric value and a matching exceedance
 * state, and the row also carries wind data, a record status and time fields. Lombok generates the
 * accessors, builder, constructors, equals, hashCode and toString.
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
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * <p>
 * 恶臭记录表（5分钟汇总（平均值）表）
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ApiModel(value="OdorFiveMinute对象", description="恶臭记录表（5分钟汇总（平均值）表）")
@TableName("odor_five_minute")
@ToString
@EqualsAndHashCode
public class OdorFiveMinute implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this key on insert, so it stays null on a newly built object until
     * MyBatis-Plus writes the generated value back after the insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * This is a plain foreign-key value; no device object is loaded or joined here.
     */
    @ApiModelProperty(value = "设备id")
    @TableField("device_id")
    private Integer deviceId;

    /**
     * The concentrations use the Double wrapper, so a factor with no reading can stay null instead
     * of being stored as 0.0.
     */
    @ApiModelProperty(value = "硫化氢")
    @TableField("h2s")
    private Double h2s;

    @ApiModelProperty(value = "氨气")
    @TableField("nh3")
    private Double nh3;

    @ApiModelProperty(value = "三甲胺")
    @TableField("tma")
    private Double tma;

    @ApiModelProperty(value = "二硫化碳")
    @TableField("cs2")
    private Double cs2;

    @ApiModelProperty(value = "甲硫醇")
    @TableField("ch4s")
    private Double ch4s;

    @ApiModelProperty(value = "苯乙烯")
    @TableField("c8h8")
    private Double c8h8;

    @ApiModelProperty(value = "甲硫醚")
    @TableField("c2h6s")
    private Double c2h6s;

    @ApiModelProperty(value = "二甲二硫醚")
    @TableField("c2h6s2")
    private Double c2h6s2;

    @ApiModelProperty(value = "OU")
    @TableField("ou")
    private Double ou;

    /**
     * Enumerated is a JPA annotation; MyBatis-Plus converts the enum through its own type
     * handling, so the stored form follows that configuration.
     */
    @ApiModelProperty(value = "当前状态：原始、作废、审核")
    @Enumerated(EnumType.STRING)
    @TableField("status")
    private RecordStatusEnum status;

    /**
     * This is the authoritative time, and the year to minute fields below are separate copies of
     * its parts. Nothing in this class derives them, so whoever sets dataTime must set them too; a
     * dataTime of 14:35 gives hour 14 and minute 35.
     */
    @ApiModelProperty(value = "数据自带的时间，作为实际的时间")
    @TableField("data_time")
    private LocalDateTime dataTime;

    @ApiModelProperty(value = "dataTime的年")
    @TableField("year")
    private Integer year;

    @ApiModelProperty(value = "dataTime的月")
    @TableField("month")
    private Integer month;

    @ApiModelProperty(value = "dataTime的天")
    @TableField("day")
    private Integer day;

    @ApiModelProperty(value = "dataTime的小时")
    @TableField("hour")
    private Integer hour;

    /**
     * Nothing here enforces the five-minute step; the writer must supply an aligned value.
     */
    @ApiModelProperty(value = "dataTime的分钟，0/5/10/15")
    @TableField("minute")
    private Integer minute;

    /**
     * MyBatis-Plus auto-fill sets this only on insert, and only if a fill handler is registered.
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Auto-fill sets this on both insert and update, again only with a registered fill handler.
     */
    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @ApiModelProperty(value = "风速")
    @TableField("wind_speed")
    private Double windSpeed;

    /**
     * This is stored as text, unlike the numeric wind speed.
     */
    @ApiModelProperty(value = "风向")
    @TableField("wind_direction")
    private String windDirection;

    /**
     * Each state pairs with the factor value of the same name and is stored in its own column.
     */
    @ApiModelProperty(value = "硫化氢超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("h2s_state")
    private FactorStateEnum h2sState;

    @ApiModelProperty(value = "氨气超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("nh3_state")
    private FactorStateEnum nh3State;

    @ApiModelProperty(value = "三甲胺超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("tma_state")
    private FactorStateEnum tmaState;

    @ApiModelProperty(value = "二硫化碳超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("cs2_state")
    private FactorStateEnum cs2State;

    @ApiModelProperty(value = "甲硫醇超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("ch4s_state")
    private FactorStateEnum ch4sState;

    @ApiModelProperty(value = "苯乙烯超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("c8h8_state")
    private FactorStateEnum c8h8State;

    @ApiModelProperty(value = "甲硫醚超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("c2h6s_state")
    private FactorStateEnum c2h6sState;

    @ApiModelProperty(value = "二甲二硫醚超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("c2h6s2_state")
    private FactorStateEnum c2h6s2State;

    @ApiModelProperty(value = "OU超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("ou_state")
    private FactorStateEnum ouState;

}

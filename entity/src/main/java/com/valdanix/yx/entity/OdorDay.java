/*
 * Maps one row of the odor_day table through MyBatis-Plus, holding a device's readings for eight
 * gas factors plus OU, with wind data, a record status and a per-factor exceedance state. Lombok
 * generates the accessors, equals/hashCode, a builder and both constructors, and the Swagger
 * annotations describe the fields wherever this class is exposed as an API model.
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
 * <p>
 * 恶臭记录表（天汇总表）
 * </p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("odor_day")
@ApiModel(value="OdorDay对象", description="恶臭记录表（天汇总表）")
public class OdorDay implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With IdType.AUTO the id is left null on insert, and MyBatis-Plus writes the
     * database-generated key back into this field afterwards.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "设备id")
    @TableField("device_id")
    private Integer deviceId;

    /**
     * Concentrations are boxed Doubles so a missing reading can stay null, and MyBatis-Plus's
     * default update strategy skips null fields, which leaves the stored value unchanged.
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
     * Stored as the enum constant's name, so renaming a RecordStatusEnum constant would stop
     * existing rows from mapping back.
     */
    @ApiModelProperty(value = "当前状态：原始、作废、审核")
    @Enumerated(EnumType.STRING)
    @TableField("status")
    private RecordStatusEnum status;

    @ApiModelProperty(value = "数据自带的时间，作为实际的时间")
    @TableField("data_time")
    private LocalDateTime dataTime;

    /**
     * Nothing here derives year, month and day from dataTime, so any code that sets dataTime must
     * set them to match, e.g. a dataTime on day 15 of month 3 needs month=3 and day=15.
     */
    @ApiModelProperty(value = "dataTime的年")
    @TableField("year")
    private Integer year;

    @ApiModelProperty(value = "dataTime的月")
    @TableField("month")
    private Integer month;

    @ApiModelProperty(value = "dataTime的天")
    @TableField("day")
    private Integer day;

    /**
     * The fill setting only takes effect through a registered MyBatis-Plus meta-object handler,
     * which fills createTime on insert and updateTime on both insert and update.
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @ApiModelProperty("风速")
    @TableField("wind_speed")
    private Double windSpeed;

    @ApiModelProperty("风向")
    @TableField("wind_direction")
    private String windDirection;

    /**
     * Each factor's state column is paired with its concentration column above and is stored by
     * constant name, like status.
     */
    @ApiModelProperty("硫化氢超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("h2s_state")
    private FactorStateEnum h2sState;

    @ApiModelProperty("氨气超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("nh3_state")
    private FactorStateEnum nh3State;

    @ApiModelProperty("三甲胺超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("tma_state")
    private FactorStateEnum tmaState;

    @ApiModelProperty("二硫化碳超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("cs2_state")
    private FactorStateEnum cs2State;

    @ApiModelProperty("甲硫醇超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("ch4s_state")
    private FactorStateEnum ch4sState;

    @ApiModelProperty("苯乙烯超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("c8h8_state")
    private FactorStateEnum c8h8State;

    @ApiModelProperty("甲硫醚超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("c2h6s_state")
    private FactorStateEnum c2h6sState;

    @ApiModelProperty("二甲二硫醚超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("c2h6s2_state")
    private FactorStateEnum c2h6s2State;

    @ApiModelProperty("OU超标状态")
    @Enumerated(EnumType.STRING)
    @TableField("ou_state")
    private FactorStateEnum ouState;
}

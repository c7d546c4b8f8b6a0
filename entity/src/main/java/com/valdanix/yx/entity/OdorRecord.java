/*
 * Maps one row of the odor_record table through MyBatis-Plus: a device's reading of eight odor gas
 * concentrations and an OU value, the wind at that moment, a record status, and one exceed state
 * for each measured factor. Lombok generates the accessors, equals/hashCode, both constructors and
 * a builder, so a row can be filled field by field or built in one chain. Swagger labels describe
 * each field in the API documentation.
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

@TableName("odor_record")
@ApiModel(value = "OdorRecord对象", description = "恶臭记录表（实时记录表）")
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class OdorRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Leave the id null on insert; the database auto-increment assigns it, and MyBatis-Plus writes
     * the generated key back into this field.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty("设备id")
    @TableField(value = "device_id")
    private Integer deviceId;


    @ApiModelProperty("硫化氢")
    @TableField(value = "h2s")
    private Double h2s;

    @ApiModelProperty("氨气")
    @TableField(value = "nh3")
    private Double nh3;

    @ApiModelProperty("三甲胺")
    @TableField(value = "tma")
    private Double tma;

    @ApiModelProperty("二硫化碳")
    @TableField(value = "cs2")
    private Double cs2;

    @ApiModelProperty("甲硫醇")
    @TableField(value = "ch4s")
    private Double ch4s;

    @ApiModelProperty("苯乙烯")
    @TableField(value = "c8h8")
    private Double c8h8;

    @ApiModelProperty("甲硫醚")
    @TableField(value = "c2h6s")
    private Double c2h6s;

    @ApiModelProperty("二甲二硫醚")
    @TableField(value = "c2h6s2")
    private Double c2h6s2;

    @ApiModelProperty("OU")
    @TableField(value = "ou")
    private Double ou;

    @ApiModelProperty("当前状态：原始、作废、审核")
    @Enumerated(EnumType.STRING)
    @TableField(value = "status")
    private RecordStatusEnum status;

    /**
     * Carries the time the device reported with the reading, and is the one to treat as the
     * measurement time; createTime and updateTime only track when the row was written.
     */
    @ApiModelProperty("数据自带的时间，作为实际的时间")
    @TableField(value = "data_time")
    private LocalDateTime dataTime;

    /**
     * Marked for MyBatis-Plus auto-fill on insert only, so the value comes from the registered
     * fill handler rather than from callers.
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * Auto-filled on both insert and update, so it follows the row's latest write.
     */
    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @ApiModelProperty("风速")
    @TableField(value = "wind_speed")
    private Double windSpeed;

    @ApiModelProperty("风向")
    @TableField(value = "wind_direction")
    private String windDirection;

    /**
     * Each state field pairs with the concentration field of the same prefix, from h2sState for
     * h2s through ouState for ou, and holds that factor's exceed state.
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

/*
 * Device table row with a code, a display name and a dust or odor type. associateId holds the id
 * of another row in this same table. Ids come from the database, timestamps are filled by
 * MyBatis-Plus, and Lombok adds accessors, a builder and both constructors.
 */
package com.valdanix.yx.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;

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
 * 设备表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("device")
@ApiModel(value = "Device对象", description = "设备表")
public class Device implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "设备编码（唯一）")
    @TableField(value = "code")
    private String code;

    @ApiModelProperty(value = "设备名称")
    @TableField(value = "name")
    private String name;

    /**
     * Declared as stored by the DeviceTypeEnum constant name, so renaming a constant would leave
     * existing rows unreadable.
     */
    @ApiModelProperty(value = "设备类型：扬尘、恶臭")
    @Enumerated(EnumType.STRING)
    @TableField(value = "type")
    private DeviceTypeEnum type;

    /**
     * Refers back to this table's own id column rather than to a separate key.
     */
    @ApiModelProperty(value = "关联的扬尘设备id（恶臭设备借用其风速、风向）")
    @TableField(value = "associate_id")
    private Integer associateId;

    /**
     * Filled on insert; updateTime below is refilled on every update as well.
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}

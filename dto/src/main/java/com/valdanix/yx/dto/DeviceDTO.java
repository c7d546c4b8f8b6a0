/*
 * Request and response shape for a device. Its fields match the Device entity one for one, by name
 * and type, so a by-name property copy between the two fills every field.
 */
package com.valdanix.yx.dto;

import com.valdanix.yx.commom.enums.DeviceTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * 设备：与 Device 实体字段一一对应，新增和修改共用（新增时 id 为空）。
 */
@Data
public class DeviceDTO {
    @ApiModelProperty("设备id，修改时必填")
    private Integer id;

    @ApiModelProperty("设备编码（唯一）")
    private String code;

    @ApiModelProperty("设备名称")
    private String name;

    @ApiModelProperty("设备类型：扬尘、恶臭")
    private DeviceTypeEnum type;

    @ApiModelProperty("关联的扬尘设备id（恶臭设备借用其风速风向）")
    private Integer associateId;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}

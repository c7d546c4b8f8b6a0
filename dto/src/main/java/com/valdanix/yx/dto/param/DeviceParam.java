/*
 * Device filter typed with Device through PageParam. code and name are free text for partial
 * matches, while type must name a DeviceTypeEnum constant.
 */
package com.valdanix.yx.dto.param;

import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.commom.page.PageParam;
import com.valdanix.yx.entity.Device;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 设备查询条件（列表与分页共用）；编码、名称模糊匹配，类型精确匹配。
 */
@Data
public class DeviceParam extends PageParam<Device> {

  @ApiModelProperty(value = "设备编码（模糊）")
  private String code;

  @ApiModelProperty(value = "设备名称（模糊）")
  private String name;

  @ApiModelProperty(value = "设备类型")
  private DeviceTypeEnum type;
}

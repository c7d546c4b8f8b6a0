/*
 * Request parameters for paging alarm settings, adding an optional factor-type filter to the
 * inherited paging fields, with accessors generated by Lombok.
 */
package com.valdanix.yx.dto.param;

import com.valdanix.yx.commom.enums.AlarmFactorTypeEnum;
import com.valdanix.yx.commom.page.PageParam;
import com.valdanix.yx.entity.AlarmSetting;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class AlarmSettingParam extends PageParam<AlarmSetting> {

  @ApiModelProperty(value = "因子类型 （恶臭 + 扬尘 的因子类型）")
  private AlarmFactorTypeEnum factorType;

}

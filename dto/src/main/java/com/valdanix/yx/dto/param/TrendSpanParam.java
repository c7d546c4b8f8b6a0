/*
 * Input for comparing trends of the chosen odor factors across two time spans, each with its own
 * start and end; unlike the paging params it has no device id or paging fields.
 */
package com.valdanix.yx.dto.param;

import com.valdanix.yx.commom.enums.OdorFactorEnum;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

@Data
public class TrendSpanParam {

  @ApiModelProperty(value = "因子类型")
  private List<OdorFactorEnum> factors;

  @ApiModelProperty(value = "时段一 - 开始时间")
  private LocalDateTime firstStart;

  @ApiModelProperty(value = "时段一 - 结束时间")
  private LocalDateTime firstEnd;

  @ApiModelProperty(value = "时段二 - 开始时间")
  private LocalDateTime secondStart;

  @ApiModelProperty(value = "时段二 - 结束时间")
  private LocalDateTime secondEnd;
}

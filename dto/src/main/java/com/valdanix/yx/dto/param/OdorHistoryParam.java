/*
 * Filter for odor reports and their export. PageParam is inherited as a raw type, so any generic
 * members it declares lose their type argument here. Code that reads paged results through this
 * object therefore works with raw types and must cast.
 */
package com.valdanix.yx.dto.param;

import com.valdanix.yx.commom.enums.TimeTypeEnum;
import com.valdanix.yx.commom.page.PageParam;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 恶臭报表分页/导出条件；继承原始类型 PageParam，因为同一对象既分页小时表也分页日表。
 */
@Data
@SuppressWarnings("rawtypes")
public class OdorHistoryParam extends PageParam {

  @ApiModelProperty(value = "报表类型：日报（小时数据）、周报、月报、季报、年报（日数据）")
  private TimeTypeEnum timeType;

  @ApiModelProperty(value = "设备id")
  private Integer deviceId;

  @ApiModelProperty(value = "开始时间")
  private LocalDateTime start;

  @ApiModelProperty(value = "结束时间")
  private LocalDateTime end;
}

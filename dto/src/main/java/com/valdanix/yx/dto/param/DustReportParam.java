/*
 * Paging filter over hourly dust rows, typed with DustHour through PageParam. deviceId picks one
 * device, and start and end bound the report period.
 */
package com.valdanix.yx.dto.param;

import com.valdanix.yx.commom.page.PageParam;
import com.valdanix.yx.entity.DustHour;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 扬尘报表分页条件（小时数据）。
 */
@Data
public class DustReportParam extends PageParam<DustHour> {

  @ApiModelProperty(value = "设备id")
  private Integer deviceId;

  @ApiModelProperty(value = "开始时间")
  private LocalDateTime start;

  @ApiModelProperty(value = "结束时间")
  private LocalDateTime end;
}

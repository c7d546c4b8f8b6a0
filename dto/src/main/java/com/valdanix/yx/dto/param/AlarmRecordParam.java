/*
 * Extends PageParam typed with AlarmRecord, so one request object carries both the page window and
 * the filters. factorType and type are enums, so a JSON value that names no constant fails
 * deserialization instead of being ignored.
 */
package com.valdanix.yx.dto.param;

import com.valdanix.yx.commom.enums.AlarmFactorTypeEnum;
import com.valdanix.yx.commom.enums.FactorStateEnum;
import com.valdanix.yx.commom.page.PageParam;
import com.valdanix.yx.entity.AlarmRecord;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * 报警记录分页查询条件；分页参数 current/size 来自 PageParam，空条件不参与筛选。
 */
@Data
public class AlarmRecordParam extends PageParam<AlarmRecord> {

  @ApiModelProperty(value = "设备id")
  private Integer deviceId;

  @ApiModelProperty(value = "因子类型 （恶臭 + 扬尘 的因子类型）")
  private AlarmFactorTypeEnum factorType;

  @ApiModelProperty(value = "超标状态")
  private FactorStateEnum type;

  @ApiModelProperty(value = "开始时间（报警时间）")
  private LocalDateTime start;

  @ApiModelProperty(value = "结束时间（报警时间）")
  private LocalDateTime end;
}

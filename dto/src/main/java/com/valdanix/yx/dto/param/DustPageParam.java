/*
 * Request parameters for paging dust records of one device within a start/end window, plus
 * optional exceedance flags, with accessors, equals, hashCode and toString generated by Lombok's
 * @Data.
 */
package com.valdanix.yx.dto.param;

import com.valdanix.yx.commom.page.PageParam;
import com.valdanix.yx.entity.DustRecord;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

@Data
public class DustPageParam extends PageParam<DustRecord> {

  @ApiModelProperty(value = "设备id")
  private Integer deviceId;

  @ApiModelProperty(value = "开始时间")
  private LocalDateTime start;

  @ApiModelProperty(value = "结束时间")
  private LocalDateTime end;

  /**
   * The flags are boxed Booleans, so an unset flag stays null rather than false; Swagger documents
   * this one as not to be combined with the factor flags below.
   */
  @ApiModelProperty("某一个因子超标，不能和其它超标共用")
  private Boolean any;

  @ApiModelProperty("扬尘超标")
  private Boolean dust;

  @ApiModelProperty("噪音超标")
  private Boolean noise;

  @ApiModelProperty("温度超标")
  private Boolean temperature;

  @ApiModelProperty("湿度超标")
  private Boolean humidity;

  @ApiModelProperty("风速超标")
  private Boolean windSpeed;
}

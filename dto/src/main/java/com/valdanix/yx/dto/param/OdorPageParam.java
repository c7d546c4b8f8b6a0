/*
 * Request parameters for paging odor records of one device within a start/end window, with
 * optional exceedance flags for eight named compounds plus one for OU.
 */
package com.valdanix.yx.dto.param;

import com.valdanix.yx.commom.page.PageParam;
import com.valdanix.yx.entity.OdorRecord;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

@Data
public class OdorPageParam extends PageParam<OdorRecord> {

  @ApiModelProperty(value = "设备id")
  private Integer deviceId;

  @ApiModelProperty(value = "开始时间")
  private LocalDateTime start;

  @ApiModelProperty(value = "结束时间")
  private LocalDateTime end;

  /**
   * As in DustPageParam, each flag is a boxed Boolean that stays null when the client omits it,
   * and this one is documented as exclusive of the other flags.
   */
  @ApiModelProperty("某一个因子超标，不能和其它超标共用")
  private Boolean any;

  @ApiModelProperty("氨气超标")
  private Boolean nh3;

  @ApiModelProperty("三甲胺超标")
  private Boolean tma;

  @ApiModelProperty("硫化氢超标")
  private Boolean h2s;

  @ApiModelProperty("甲硫醇超标")
  private Boolean ch4s;

  @ApiModelProperty("甲硫醚超标")
  private Boolean c2h6s;

  @ApiModelProperty("二甲二硫醚超标")
  private Boolean c2h6s2;

  @ApiModelProperty("二硫化碳超标")
  private Boolean cs2;

  @ApiModelProperty("苯乙烯超标")
  private Boolean c8h8;

  @ApiModelProperty("OU超标")
  private Boolean ou;

}

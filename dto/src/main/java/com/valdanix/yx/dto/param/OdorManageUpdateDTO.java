/*
 * Odor counterpart of the dust bulk correction. An OdorFactorEnum constant selects the column, and
 * the one value applies to every listed id.
 */
package com.valdanix.yx.dto.param;

import com.valdanix.yx.commom.enums.OdorFactorEnum;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 恶臭数据管理 - 把所选原始记录的某个因子改为指定值。
 */
@Data
public class OdorManageUpdateDTO {

  @ApiModelProperty(value = "因子")
  private OdorFactorEnum factor;

  @ApiModelProperty(value = "新的因子值")
  private Double value;

  @ApiModelProperty(value = "恶臭记录id列表")
  private List<Integer> ids;
}

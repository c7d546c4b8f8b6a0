/*
 * Loose id, name and value triple for small lists, with the value always carried as a string.
 */
package com.valdanix.yx.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 通用的 id / 名称 / 值 组合（角色列表、上传文件的原名与存储路径等）。
 */
@Data
public class NameValueDTO {
    @ApiModelProperty("id")
    private Integer id;

    @ApiModelProperty("名称")
    private String name;

    @ApiModelProperty("值")
    private String value;
}

/*
 * Request body pairing one user id with the full list of role ids for that user.
 */
package com.valdanix.yx.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

/**
 * 给用户赋予角色：用户id 与 角色id列表（整体替换原有角色）。
 */
@Data
public class PutRoleDTO {
    @ApiModelProperty("用户id")
    private Integer id;

    @ApiModelProperty("角色id列表")
    private List<Integer> ids;
}

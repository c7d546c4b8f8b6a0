/*
 * Maps one row of the join table that grants a resource to a role, making the role-to-resource
 * link many-to-many; it holds only the two ids, with no timestamps, and whether a pair may repeat
 * is left to the database.
 */
package com.valdanix.yx.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 角色资源表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_roles_resources")
@ApiModel(value = "SysRolesResources对象", description = "角色资源表")
public class SysRolesResources implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "角色id")
    @TableField(value = "roles_id")
    private Integer rolesId;

    @ApiModelProperty(value = "资源id")
    @TableField(value = "resources_id")
    private Integer resourcesId;
}

/*
 * Maps one row of the join table that gives a role to a user, linking sys_user ids to sys_roles
 * ids many-to-many; a user's resources are reached from here through sys_roles_resources.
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
 * 用户角色表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_user_roles")
@ApiModel(value = "SysUserRoles对象", description = "用户角色表")
public class SysUserRoles implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * Holds a SysUser id; no foreign key is declared in this class.
     */
    @ApiModelProperty(value = "用户id")
    @TableField(value = "sys_user_id")
    private Integer sysUserId;

    @ApiModelProperty(value = "角色id")
    @TableField(value = "roles_id")
    private Integer rolesId;
}

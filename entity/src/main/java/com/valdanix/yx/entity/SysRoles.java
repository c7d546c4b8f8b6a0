/*
 * Maps one row of the sys_roles table: a named role that users get through sys_user_roles and that
 * grants resources through sys_roles_resources, with create and update times filled by
 * MyBatis-Plus on insert and update.
 */
package com.valdanix.yx.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 系统角色表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_roles")
@ApiModel(value = "SysRoles对象", description = "系统角色表")
public class SysRoles implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Auto-increment key, the value that SysUserRoles.rolesId and SysRolesResources.rolesId hold.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "角色名称")
    @TableField(value = "role_name")
    private String roleName;

    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}

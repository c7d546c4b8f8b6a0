/*
 * Maps one row of the sys_resources table, a resource path that roles are granted through
 * sys_roles_resources; rows form a tree by parentId, and type tells web resources from app ones.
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
 * 系统资源表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_resources")
@ApiModel(value = "SysResources对象", description = "系统资源表")
public class SysResources implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "资源名称")
    @TableField(value = "name")
    private String name;

    @ApiModelProperty(value = "资源路径")
    @TableField(value = "path")
    private String path;

    /**
     * Per its label a top-level resource has parentId 0, not null, so a tree walk starts from
     * parentId = 0.
     */
    @ApiModelProperty(value = "父资源id，顶级为0")
    @TableField(value = "parent_id")
    private Integer parentId;

    /**
     * Only 1 (web) and 2 (app) are named, and nothing in this class rejects other values.
     */
    @ApiModelProperty(value = "类型：1 web、2 app")
    @TableField(value = "type")
    private Integer type;

    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}

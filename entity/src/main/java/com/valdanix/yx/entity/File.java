/*
 * Maps one row of the file table for MyBatis-Plus, with Lombok generating accessors, equals,
 * hashCode, toString, a builder and both constructors, while the Swagger annotations only label
 * fields in the API docs. A row ties a stored file to a patrol record through patrolRecordId, a
 * plain integer with no mapped relation.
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
 * 文件数据表
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("file")
@ApiModel(value = "File对象", description = "文件数据表")
public class File implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IdType.AUTO leaves the key to the database's auto-increment: insert with id null and
     * MyBatis-Plus writes the generated value back into it.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    @ApiModelProperty(value = "文件名")
    @TableField(value = "name")
    private String name;

    @ApiModelProperty(value = "存储路径")
    @TableField(value = "path")
    private String path;

    @ApiModelProperty(value = "路径类型")
    @TableField(value = "path_type")
    private Integer pathType;

    @ApiModelProperty(value = "查看次数")
    @TableField(value = "look_count")
    private Integer lookCount;

    /**
     * Coordinates are kept as strings, so nothing here checks their format or range.
     */
    @ApiModelProperty(value = "经度")
    @TableField(value = "longitude")
    private String longitude;

    @ApiModelProperty(value = "纬度")
    @TableField(value = "latitude")
    private String latitude;

    @ApiModelProperty(value = "巡查记录id")
    @TableField(value = "patrol_record_id")
    private Integer patrolRecordId;

    /**
     * Filled on insert, and updateTime also on update, only by a registered MyBatis-Plus
     * MetaObjectHandler; without one both stay null.
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}

/*
 * Node of a recursive menu tree, so a whole tree travels as one nested value. The sub field holds
 * children of this same type, and parentId points back up. hasAuthority is a boxed Boolean, so it
 * may be null as well as true or false.
 */
package com.valdanix.yx.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

/**
 * 菜单资源树节点：menuId、menuCode、key 都取资源id，sub 为子节点。
 */
@Data
public class SysResourceDTO {
    @ApiModelProperty("菜单id（资源id）")
    private Integer menuId;

    @ApiModelProperty("菜单编码（资源id）")
    private Integer menuCode;

    @ApiModelProperty("前端树节点key（资源id）")
    private Integer key;

    @ApiModelProperty("名称")
    private String name;

    @ApiModelProperty("路径")
    private String path;

    @ApiModelProperty("父级id，顶级为0")
    private Integer parentId;

    @ApiModelProperty("类型：1 web端，2 app端")
    private Integer type;

    @ApiModelProperty("是否拥有权限")
    private Boolean hasAuthority;

    @ApiModelProperty("子菜单")
    private List<SysResourceDTO> sub;
}

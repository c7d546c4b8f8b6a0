/*
 * Carries web-side and app-side SysResourceDTO lists; Lombok @Data supplies accessors, equality
 * and toString.
 */
package com.valdanix.yx.dto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

@Data
public class ResourcesDTO {
    @ApiModelProperty("河长制web端资源")
    private List<SysResourceDTO> web;
    @ApiModelProperty("app端资源")
    private List<SysResourceDTO> app;
}

/*
 * Manages which resources a role may access: one endpoint reads a role's resource set and the
 * other grants a list of resources to a role. Both pass their arguments straight to the resources
 * service. The documented type parameter distinguishes web resources (1) from app resources (2).
 */
package com.valdanix.yx.controller;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.ResourcesDTO;
import com.valdanix.yx.service.SysResourcesService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sysResources")
@Api(tags = "权限管理")
public class SysResourcesController {

    @Resource
    private SysResourcesService sysResourcesService;



    @GetMapping("/getResources")
    @ApiOperation("根据角色id获得资源列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "角色id",required = true)
    })
    public Result<ResourcesDTO> getResources(Integer id) {
        return sysResourcesService.getResources(id);
    }

    @PostMapping("/impower")
    @ApiOperation("授权")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "角色id",required = true),
            @ApiImplicitParam(name = "ids", value = "资源id集合"),
            @ApiImplicitParam(name = "type", value = "1: web 2: APP")
    })
    public Result impower(Integer id, @RequestBody List<Integer> ids,Integer type) {
        return sysResourcesService.impower(id, ids,type);
    }

}

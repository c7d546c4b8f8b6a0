/*
 * Handles role administration: paged listing with an optional name filter, a combined add or
 * update, and deletion by id. Listing builds its MyBatis-Plus query here, while add or update and
 * delete are delegated entirely to the roles service.
 */
package com.valdanix.yx.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.page.PageParam;
import com.valdanix.yx.entity.SysRoles;
import com.valdanix.yx.service.SysRolesService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.io.Serializable;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sysRoles")
@Api(tags = "角色管理")
public class SysRolesController {

    @Resource
    SysRolesService sysRolesService;

    @GetMapping("/findPageList")
    @ApiOperation("分页查询角色")
    public Result<IPage<SysRoles>> findPageList(PageParam page, String name) {

        // A blank or null name adds no condition, so every role is listed. Otherwise a LIKE match
        // on the role name is added; for example, "adm" matches "admin".
        LambdaQueryWrapper<SysRoles> query = new LambdaQueryWrapper<>();
        if (StringUtils.isNotBlank(name)) {
            query.like(SysRoles::getRoleName, name);
        }
        // Results are sorted by creation time, newest first, before paging.
        query.orderByDesc(SysRoles::getCreateTime);
        return Result.success(sysRolesService.page(page, query));
    }

    @PostMapping("/addOrUpdate")
    @ApiOperation("新增或修改角色")
    public Result addOrUpdate(@RequestBody @Valid SysRoles role){

        return sysRolesService.addOrUpdate(role);
    }

    @GetMapping("/delete")
    @ApiOperation("删除角色")
    @ApiImplicitParam(name = "id", value = "角色id",required = true)
    public Result delete(Integer id){

        return sysRolesService.delete(id);
    }




}

/*
 * Provides user administration and self-service endpoints: creating, listing, viewing, updating
 * and deleting users, assigning roles, and resetting or changing passwords. Most methods pass
 * their arguments straight to the user service. The two self-service methods, password change and
 * profile update, first recover the logged-in user from the request principal. They cast it to a
 * Spring Security username/password token whose principal is a SysUser, then act on that user's id
 * rather than on an id from the request.
 */
package com.valdanix.yx.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.page.PageParam;
import com.valdanix.yx.dto.PutRoleDTO;
import com.valdanix.yx.dto.UserDTO;
import com.valdanix.yx.dto.UserInfoDTO;
import com.valdanix.yx.dto.UserMaterialDTO;
import com.valdanix.yx.entity.SysUser;
import com.valdanix.yx.service.SysUserService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sysUser")
@Api(tags = "用户管理")
public class SysUserController {
    @Resource
    SysUserService sysUserService;

    @PostMapping("/add")
    @ApiOperation("用户新增")
    public Result addSysUser(@RequestBody UserDTO userDTO) {

        return sysUserService.add(userDTO);
    }

    @ApiOperation(value = "用户", notes = "用户")
    @GetMapping("/check")
    public Result check(HttpServletRequest request) {
        return Result.success(request.getUserPrincipal());
    }

    @PostMapping("/updatePassword")
    @ApiOperation("修改用户密码")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "oldPassword", value = "老密码"),
            @ApiImplicitParam(name = "newPassword1", value = "新密码1"),
            @ApiImplicitParam(name = "newPassword2", value = "新密码2"),
    })
    public Result<?> updatePassword(HttpServletRequest request,String oldPassword, String newPassword1, String newPassword2) throws Exception {

            // The cast chain requires the authentication to be a
            // UsernamePasswordAuthenticationToken carrying a SysUser principal. Any other type
            // raises ClassCastException.
            UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken = (UsernamePasswordAuthenticationToken) request.getUserPrincipal();
            SysUser user = (SysUser) usernamePasswordAuthenticationToken.getPrincipal();

            // All three password strings go to the service as received, and any comparison or
            // check of the old password happens there.
            return sysUserService.updatePassword(user.getId(), oldPassword, newPassword1, newPassword2);
    }

    @PostMapping("/updatematerial")
    @ApiOperation("修改个人资料")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "oldPassword", value = "老密码", required = true),
            @ApiImplicitParam(name = "newPassword1", value = "新密码1", required = true),
            @ApiImplicitParam(name = "newPassword2", value = "新密码2", required = true),
    })
    public Result<?> updatematerial(HttpServletRequest request, @RequestBody UserMaterialDTO userMaterialDTO) throws Exception {

        // The target user comes from the session principal, not from the body, and the service
        // receives that id alongside the profile fields.
        UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken = (UsernamePasswordAuthenticationToken) request.getUserPrincipal();
        SysUser user = (SysUser) usernamePasswordAuthenticationToken.getPrincipal();

        return sysUserService.updatematerial(user.getId(), userMaterialDTO);
    }

    @GetMapping("/getUserInfo")
    @ApiOperation("查询用户信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "roleId", value = "角色id"),
            @ApiImplicitParam(name = "name", value = "用户名或姓名"),
    })
    public Result<IPage<UserInfoDTO>> getUserInfo(PageParam page, Integer roleId, String name) {

        // The filters are optional and passed as given, possibly null. Paging comes from
        // PageParam, which is bound from query parameters.
        return sysUserService.getUserInfo(page, roleId, name);
    }

    @GetMapping("/getUserDetails")
    @ApiOperation("查看用户详细信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "用户id", required = true),
    })
    public Result<UserDTO> getUserDetails(Integer id) {

        return sysUserService.getUserDetails(id);
    }

    @PostMapping("/update")
    @ApiOperation("修改用户信息")
    public Result update(@RequestBody UserDTO userDTO) {

        // Unlike updatematerial, this method takes no session input, so the service works only
        // from the body.
        return sysUserService.updateUser(userDTO);
    }

    @GetMapping("/deleteUser")
    @ApiOperation("用户删除")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "用户id", required = true),
    })
    public Result deleteUser(Integer id) {

        return sysUserService.deleteUser(id);
    }

    @GetMapping("/updateRole")
    @ApiOperation("修改角色")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "用户id", required = true),
            @ApiImplicitParam(name = "roleId", value = "角色id"),
    })
    public Result updateRole(Integer id, Integer roleId){

        // roleId is not required, so it may reach the service as null.
        return sysUserService.updateRole(id, roleId);
    }

    @PostMapping("/putRoleIds")
    @ApiOperation("赋予角色")
    public Result putRoleIds(@RequestBody PutRoleDTO putRoleDTO){

        // Role assignment goes through PutRoleDTO as a JSON body, unlike updateRole, which uses
        // query parameters.
        return sysUserService.putRoleIds(putRoleDTO);
    }

    @GetMapping("/getRoleIds")
    @ApiOperation("显示已赋予的角色id")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "用户id", required = true),
    })
    public Result getRoleIds( Integer id){

        return sysUserService.getRoleIds(id);
    }

    @GetMapping("/reset")
    @ApiOperation("重置密码")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "用户id", required = true),
    })
    public Result reset( Integer id){

        // Reset is a GET carrying only the user id, so any new password value is chosen in the
        // service.
        return sysUserService.reset(id);
    }
}

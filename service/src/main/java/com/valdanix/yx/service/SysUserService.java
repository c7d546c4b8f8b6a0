package com.valdanix.yx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.page.PageParam;
import com.valdanix.yx.dto.PutRoleDTO;
import com.valdanix.yx.dto.UserDTO;
import com.valdanix.yx.dto.UserMaterialDTO;
import com.valdanix.yx.entity.SysUser;

/**
 * <p>
 * 用户表 服务类
 * </p>
 */
public interface SysUserService extends IService<SysUser> {

    /**
     * 校验账号是否存在
     * @param name
     * @return
     */
    boolean checkUserExist(String name);

    /**
     * 新增用户并为用户分配角色
     * @param userDTO
     * @return
     */
    Result add(UserDTO userDTO);

    /**
     * 修改用户密码
     * @param userId
     * @param oldPassword
     * @param newPassword
     * @param confirmPassword
     * @return
     */
    Result updatePassword(Integer userId, String oldPassword, String newPassword, String confirmPassword) throws Exception;

    /**
     * 修改用户资料
     * @param userId
     * @param materialDTO
     * @return
     */
    Result updatematerial(Integer userId, UserMaterialDTO materialDTO);

    /**
     * 用户信息查询
     * @param page
     * @param roleId
     * @param name
     * @return
     */
    Result getUserInfo(PageParam page, Integer roleId, String name);

    /**
     * 获取用户详情
     * @param id
     * @return
     */
    Result getUserDetails(Integer id);

    /**
     * 修改用户信息
     * @param userDTO
     * @return
     */
    Result updateUser(UserDTO userDTO);

    /**
     * 删除用户
     * @param id
     * @return
     */
    Result deleteUser(Integer id);

    /**
     * 修改用户权限
     * @param id
     * @param role_id
     * @return
     */
    Result updateRole(Integer id, Integer role_id);

    /**
     * 授权用户
     * @param putRoleDTO
     * @return
     */
    Result putRoleIds(PutRoleDTO putRoleDTO);

    /**
     * 获取用户角色id
     * @param id
     * @return
     */
    Result getRoleIds(Integer id);

    /**
     * 重置用户密码
     * @param id
     * @return
     */
    Result reset(Integer id);

    /**
     * 修改app端用户绑定的手机号
     * @param id
     * @param movePhone
     * @param fixPhone
     * @return
     */
    Result updateAppPhone(Integer id, String movePhone, String fixPhone);

}

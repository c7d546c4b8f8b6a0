package com.valdanix.yx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.entity.SysRoles;

/**
 * The same addOrUpdate entry point both creates and updates a role. Every method returns a raw
 * Result.
 */
public interface SysRolesService extends IService<SysRoles> {

    /**
     * 获取角色列表
     * @return
     */
    Result rolesList();

    /**
     * 新增或更新角色
     * @param sysRoles
     * @return
     */
    Result addOrUpdate(SysRoles sysRoles);

    /**
     * 删除角色
     * @param id
     * @return
     */
    Result delete(Integer id);
}

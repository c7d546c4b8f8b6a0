package com.valdanix.yx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.entity.SysUserRoles;

/**
 * <p>
 * 用户角色关系表 服务类
 * </p>
 */
public interface SysUserRolesService extends IService<SysUserRoles> {

}

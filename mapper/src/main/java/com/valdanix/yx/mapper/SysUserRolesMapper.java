package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.yx.entity.SysUserRoles;

/**
 * <p>
 * 用户角色表 Mapper 接口
 * </p>
 *
 */
public interface SysUserRolesMapper extends BaseMapper<SysUserRoles> {

}

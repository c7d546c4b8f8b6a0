package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.yx.entity.SysRoles;

/**
 * <p>
 * 系统角色表 Mapper 接口
 * </p>
 *
 */
public interface SysRolesMapper extends BaseMapper<SysRoles> {

}

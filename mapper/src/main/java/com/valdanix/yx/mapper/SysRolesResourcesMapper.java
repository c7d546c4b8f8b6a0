package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.yx.entity.SysRolesResources;

/**
 * <p>
 * 角色资源表 Mapper 接口
 * </p>
 *
 */
public interface SysRolesResourcesMapper extends BaseMapper<SysRolesResources> {

}

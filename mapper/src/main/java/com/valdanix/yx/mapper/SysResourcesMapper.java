package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.yx.entity.SysResources;

/**
 * <p>
 * 系统资源表 Mapper 接口
 * </p>
 *
 */
public interface SysResourcesMapper extends BaseMapper<SysResources> {

}

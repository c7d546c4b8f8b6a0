/*
 * Adds no methods, so role-resource link rows use only the generic operations inherited from
 * IService.
 */
package com.valdanix.yx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.entity.SysRolesResources;

public interface SysRolesResourcesService extends IService<SysRolesResources> {
}

/*
 * Exposes the user-role link table as a Spring service whose list, save, batch and remove methods
 * all come from the inherited MyBatis-Plus base, with nothing added here.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.entity.SysUserRoles;
import com.valdanix.yx.mapper.SysUserRolesMapper;
import com.valdanix.yx.service.SysUserRolesService;

import org.springframework.stereotype.Service;

@Service
public class SysUserRolesServiceImpl extends ServiceImpl<SysUserRolesMapper, SysUserRoles> implements SysUserRolesService {

}

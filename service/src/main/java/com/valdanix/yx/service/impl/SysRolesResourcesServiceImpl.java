/*
 * Spring service for role-resource link rows, inheriting CRUD and batch methods from MyBatis-Plus
 * ServiceImpl, including the saveOrUpdateBatch used when granting.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.entity.SysRolesResources;
import com.valdanix.yx.mapper.SysRolesResourcesMapper;
import com.valdanix.yx.service.SysRolesResourcesService;

import org.springframework.stereotype.Service;

@Service
public class SysRolesResourcesServiceImpl extends ServiceImpl<SysRolesResourcesMapper, SysRolesResources> implements SysRolesResourcesService {

}

/*
 * Reads and rewrites which menu resources a role may use. getResources flags every resource as
 * granted or not for one role and splits the resources into web and app trees. impower replaces a
 * role's grants for one resource type. Grants live in the role-resource link table, read through
 * its mapper and written in batch through SysRolesResourcesService.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.ResourcesDTO;
import com.valdanix.yx.dto.SysResourceDTO;
import com.valdanix.yx.entity.SysResources;
import com.valdanix.yx.entity.SysRolesResources;
import com.valdanix.yx.mapper.SysResourcesMapper;
import com.valdanix.yx.mapper.SysRolesResourcesMapper;
import com.valdanix.yx.service.SysResourcesService;
import com.valdanix.yx.service.SysRolesResourcesService;
import com.valdanix.yx.service.converter.ResourcesConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class SysResourcesServiceImpl extends ServiceImpl<SysResourcesMapper, SysResources> implements SysResourcesService {

    @Resource
    private SysResourcesMapper sysResourcesMapper;
    @Resource
    private SysRolesResourcesMapper sysRolesResourcesMapper;
    @Resource
    private SysRolesResourcesService sysRolesResourcesService;


    @Override
    public Result getResources(Integer id) {
        List<SysResources> sysResources = sysResourcesMapper.selectList(null);
        List<Integer> resourceIds = sysRolesResourcesMapper.selectList(new LambdaQueryWrapper<SysRolesResources>().eq(SysRolesResources::getRolesId, id)).stream().map(SysRolesResources::getResourcesId).collect(Collectors.toList());
        List<SysResourceDTO> webResourceDTOS = new ArrayList<>();
        List<SysResourceDTO> appResourceDTOS = new ArrayList<>();
        sysResources.forEach(resource ->{
            SysResourceDTO sysResourceDTO = new SysResourceDTO();
            BeanUtils.copyProperties(resource , sysResourceDTO);
            // menuId, menuCode and key all take the resource id, so the three always agree on a
            // node.
            sysResourceDTO.setMenuId(resource.getId());
            sysResourceDTO.setMenuCode(resource.getId());
            sysResourceDTO.setKey(resource.getId());
            sysResourceDTO.setHasAuthority(false);
            // List contains is a linear scan, so the cost grows with resources times grants.
            if (resourceIds.contains(resource.getId())) {
                sysResourceDTO.setHasAuthority(true);
            }
            // Type 1 goes to web, type 2 to app, and any other value to neither tree. getType must
            // be non-null or equals throws.
            if (resource.getType().equals(1)) {
                webResourceDTOS.add(sysResourceDTO);
            }else if(resource.getType().equals(2)) {
                appResourceDTOS.add(sysResourceDTO);
            }
        });
        ResourcesDTO resourcesDTO = new ResourcesDTO();
        // ResourcesConverter builds each flat list into a tree, with 0 passed as its root
        // argument.
        resourcesDTO.setWeb(ResourcesConverter.convertToTree(webResourceDTOS, 0));
        resourcesDTO.setApp(ResourcesConverter.convertToTree(appResourceDTOS, 0));
        return Result.success(resourcesDTO);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result impower(Integer roleId, List<Integer> ids, Integer type) {
        List<Integer> resourceIds = sysResourcesMapper.selectList(new LambdaQueryWrapper<SysResources>().eq(SysResources::getType, type)).stream().map(SysResources::getId).collect(Collectors.toList());
        // The delete runs before the insert, in one transaction with it, so an empty or null ids list
        // just clears this type's grants for the role.
        sysRolesResourcesMapper.delete(new LambdaQueryWrapper<SysRolesResources>().eq(SysRolesResources::getRolesId, roleId).in(SysRolesResources::getResourcesId, resourceIds));
        if(!CollectionUtils.isEmpty(ids)) {
            List<SysRolesResources> sysRolesResources = new ArrayList<>();
            // Builds one link row per submitted id, each tied to roleId.
            ids.forEach(resourceId -> {
                SysRolesResources rolesResource = new SysRolesResources();
                rolesResource.setRolesId(roleId);
                rolesResource.setResourcesId(resourceId);
                sysRolesResources.add(rolesResource);
            });
            if (!CollectionUtils.isEmpty(sysRolesResources)) {
                sysRolesResourcesService.saveOrUpdateBatch(sysRolesResources);
            }
        }
        // Returns a fixed success message as the payload.
        return Result.success("授权成功");
    }

}

/*
 * Serves the role table. It lists every role as id/name pairs, and saves a role by inserting or
 * updating it. It deletes a role only when no user-role link row still points at it. The delete
 * guard counts links through the link mapper before the role mapper removes the row.
 */
package com.valdanix.yx.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.NameValueDTO;
import com.valdanix.yx.entity.SysRoles;
import com.valdanix.yx.entity.SysUserRoles;
import com.valdanix.yx.mapper.SysRolesMapper;
import com.valdanix.yx.mapper.SysUserRolesMapper;
import com.valdanix.yx.service.SysRolesService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 系统角色 服务实现类
 */
@Service
public class SysRolesServiceImpl extends ServiceImpl<SysRolesMapper, SysRoles> implements SysRolesService {

    @Resource
    private SysRolesMapper sysRolesMapper;

    //用户角色关联
    @Resource
    private SysUserRolesMapper sysUserRolesMapper;

    @Override
    public Result rolesList() {
        List<NameValueDTO> nameValueDTOS = new ArrayList<>();
        // A null wrapper applies no condition, so every role row is read.
        List<SysRoles> sysRoles = sysRolesMapper.selectList(null);
        if (null != sysRoles && sysRoles.size()>0){
            sysRoles.forEach(role->{
                NameValueDTO nameValueDTO = new NameValueDTO();
                nameValueDTO.setId(role.getId());
                nameValueDTO.setName(role.getRoleName());
                nameValueDTOS.add(nameValueDTO);
            });
        }
        // An empty role table gives an empty list, not null, inside the success result.
        return Result.success(nameValueDTOS);
    }

    @Override
    public Result addOrUpdate(SysRoles roles) {
        // MyBatis-Plus inserts when the id is null or matches no row, otherwise it updates. The
        // boolean it returns is the result payload.
        return Result.success(this.saveOrUpdate(roles));
    }

    @Override
    public Result delete(Integer id) {
        // Any link row with this role id blocks the delete, so users never keep a dangling role
        // id.
        if (sysUserRolesMapper.selectCount(new LambdaQueryWrapper<SysUserRoles>()
                .eq(SysUserRoles::getRolesId,id)) > 0){
            return Result.fail("请先解绑或更换绑定此角色的用户");
        }
        sysRolesMapper.deleteById(id);
        return Result.success("删除成功");
    }
}

package com.valdanix.yx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.entity.SysResources;

import java.util.List;

/**
 * impower takes a role id and a list of resource ids, while getResources takes a single role id.
 * Both return a raw Result.
 */
public interface SysResourcesService extends IService<SysResources> {

    /**
     * 获取角色资源
     * @param roleId
     * @return
     */
    Result getResources(Integer roleId);

    /**
     * 给角色赋予权限
     * @param roleId
     * @param resourceIds
     * @param type
     * @return
     */
    Result impower(Integer roleId, List<Integer> resourceIds, Integer type);
}

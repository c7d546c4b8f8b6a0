package com.valdanix.yx.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.DeviceDTO;
import com.valdanix.yx.dto.param.DeviceParam;
import com.valdanix.yx.entity.Device;

import java.util.List;

/**
 * <p>
 * 设备列表表 服务类
 * </p>
 */
public interface DeviceService extends IService<Device> {

    /**
     * 不分页获取设备列表
     * @param param 查询参数
     * @return 设备列表
     */
    Result<List<DeviceDTO>> list(DeviceParam param);

    /**
     * 分页获取设备列表
     * @param param 查询参数
     * @return 设备列表
     */
    Result<IPage<DeviceDTO>> page(DeviceParam param);

    /**
     * 新增设备
     * @param deviceDTO 设备信息
     * @return 是否增加成功
     */
    Result<Integer> create(DeviceDTO deviceDTO);

    /**
     * 修改设备
     * @param deviceDTO 设备信息
     * @return 是否修改成功
     */
    Result<Integer> update(DeviceDTO deviceDTO);

    /**
     * 删除设备
     * @param list id 列表
     * @return 是否成功
     */
    Result<Integer> delete(List<Integer> list);
}

package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.yx.entity.Device;

/**
 * <p>
 * 设备表 Mapper 接口
 * </p>
 *
 */
public interface DeviceMapper extends BaseMapper<Device> {

}

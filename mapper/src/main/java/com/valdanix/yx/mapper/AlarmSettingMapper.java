package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.yx.entity.AlarmSetting;

/**
 * <p>
 * 告警设置表 Mapper 接口
 * </p>
 *
 */
public interface AlarmSettingMapper extends BaseMapper<AlarmSetting> {

}

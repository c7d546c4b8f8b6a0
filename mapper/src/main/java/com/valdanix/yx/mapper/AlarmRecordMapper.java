package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.yx.entity.AlarmRecord;

/**
 * <p>
 * 告警记录表 Mapper 接口
 * </p>
 *
 */
public interface AlarmRecordMapper extends BaseMapper<AlarmRecord> {

}

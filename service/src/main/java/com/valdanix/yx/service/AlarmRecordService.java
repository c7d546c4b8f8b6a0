package com.valdanix.yx.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.DeviceTypeEnum;
import com.valdanix.yx.dto.AlarmRecordDTO;
import com.valdanix.yx.dto.param.AlarmRecordParam;
import com.valdanix.yx.entity.AlarmRecord;
import com.valdanix.yx.entity.AlarmSetting;

import java.util.List;

/**
 * <p>
 * 告警记录表 服务类
 * </p>
 */
public interface AlarmRecordService extends IService<AlarmRecord> {

    /**
     * 分页获取告警记录
     * @param param 查询参数
     * @return 告警记录
     */
    Result<IPage<AlarmRecordDTO>> page(AlarmRecordParam param);

    /**
     * 实时数据生成告警记录
     * @param deviceType 设备类型
     * @param deviceId 设备 id
     * @param source 数据
     * @param settings 告警设置
     */
    void checkAndInsert(DeviceTypeEnum deviceType, Integer deviceId, Object source, List<AlarmSetting> settings);

    /**
     * 历史数据生成告警记录
     * @param deviceType 设备类型
     * @param source 数据
     * @param settings 告警设置
     */
    void checkNoInsert(DeviceTypeEnum deviceType, Object source, List<AlarmSetting> settings);
}

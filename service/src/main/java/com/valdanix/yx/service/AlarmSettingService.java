package com.valdanix.yx.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.AlarmSettingDTO;
import com.valdanix.yx.dto.param.AlarmSettingParam;
import com.valdanix.yx.entity.AlarmSetting;

import java.util.List;

/**
 * <p>
 * 告警设置表 服务类
 * </p>
 */
public interface AlarmSettingService extends IService<AlarmSetting> {

    /**
     * 分页获取告警设置
     * @param param 查询参数
     * @return 告警设置
     */
    Result<IPage<AlarmSettingDTO>> page(AlarmSettingParam param);

    /**
     * 保存或修改告警设置
     * @param alarmSetting 告警设置
     * @return 是否保存/修改成功
     */
    Result<Integer> saveAndUpdate(AlarmSetting alarmSetting);

    /**
     * 删除告警设置
     * @param list id 列表
     * @return 是否成功
     */
    Result<Integer> delete(List<Integer> list);
}

package com.valdanix.yx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.entity.OdorFiveMinute;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>
 * 恶臭五分钟均值表 服务类
 * </p>
 */
public interface OdorFiveMinuteService extends IService<OdorFiveMinute> {

    /**
     * 获取特定设备一定时间范围内的恶臭分钟均值数据
     * @param deviceId 设备id
     * @param startDateTime 起始时间
     * @param endDateTime 结束时间
     * @return 恶臭分钟均值数据
     */
    Result<List<OdorRecordDTO>> fiveMinute(Integer deviceId, LocalDateTime startDateTime, LocalDateTime endDateTime);
}

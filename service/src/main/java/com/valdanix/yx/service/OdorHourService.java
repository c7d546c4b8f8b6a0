package com.valdanix.yx.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.param.OdorHistoryParam;
import com.valdanix.yx.entity.OdorHour;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>
 * 恶臭小时均值表 服务类
 * </p>
 */
public interface OdorHourService extends IService<OdorHour> {

    /**
     * 获取特定设备一定时间范围内的恶臭小时均值数据
     * @param deviceId 设备id
     * @param startDateTime 起始时间
     * @param endDateTime 结束时间
     * @return 恶臭小时均值数据
     */
    Result<List<OdorRecordDTO>> originalHour(Integer deviceId, LocalDateTime startDateTime, LocalDateTime endDateTime);

    /**
     * 修约获取特定设备一定时间范围内的恶臭小时均值数据
     * @param deviceId 设备id
     * @param startDateTime 起始时间
     * @param endDateTime 结束时间
     * @return 恶臭小时均值数据
     */
    Result<List<OdorRecordDTO>> reviewHour(Integer deviceId, LocalDateTime startDateTime, LocalDateTime endDateTime);

    /**
     * 分页获取恶臭小时均值数据
     * @param param 查询参数
     * @return 恶臭小时均值数据
     */
    Result<IPage<OdorRecordDTO>> reportPage(OdorHistoryParam param);
}

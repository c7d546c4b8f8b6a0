package com.valdanix.yx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.entity.OdorRecord;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>
 * 恶臭数据表 服务类
 * </p>
 */
public interface OdorRecordService extends IService<OdorRecord> {

    /**
     * 获取特定设备最近的数据及等级
     * @param deviceId 设备id
     * @return 数据及等级
     */
    Result<OdorRecordDTO> latest(Integer deviceId);

    /**
     * 获取所有设备最近的数据及等级
     * @return 数据及等级 列表
     */
    Result<List<OdorRecordDTO>> latestAll();

    /**
     * 获取特指设备最近的数据
     * @param deviceId 设备id
     * @return 数据列表
     */
    Result<List<OdorRecordDTO>> recent(Integer deviceId);

    /**
     * 获取特指设备一定时间范围内的恶臭分钟数据
     * @param deviceId 设备id
     * @param startDateTime 起始时间
     * @param endDateTime 结束时间
     * @return 恶臭分钟数据
     */
    Result<List<OdorRecordDTO>> minute(Integer deviceId, LocalDateTime startDateTime, LocalDateTime endDateTime);
}

package com.valdanix.yx.service;

import com.valdanix.yx.commom.enums.DeviceTypeEnum;

/**
 * createTask takes its range two ways: startDate and endDate as strings, and startTime and endTime
 * as Long values.
 */
public interface HistoryPullService {

    /**
     * 拉取设备历史数据
     */
    void pull();

    /**
     * 创建定时拉取任务
     *
     * @param deviceId
     * @param startDate
     * @param endDate
     * @param deviceType
     * @param startTime
     * @param endTime
     */
    void createTask(Integer deviceId, String startDate, String endDate, DeviceTypeEnum deviceType, Long startTime, Long endTime);
}

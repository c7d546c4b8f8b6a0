package com.valdanix.yx.service;

import com.valdanix.yx.commom.enums.DeviceTypeEnum;

/**
 * createTask takes the device's code and name, and the range as startTime and endTime in epoch
 * milliseconds.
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
     * @param code
     * @param name
     * @param deviceType
     * @param startTime
     * @param endTime
     */
    void createTask(Integer deviceId, String code, String name, DeviceTypeEnum deviceType, Long startTime, Long endTime);
}
